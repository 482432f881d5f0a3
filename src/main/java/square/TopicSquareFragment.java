package square;

import app.square2.CategorySquareFragment;

/** Frame 200504: one topic's feed with its header, a category feed under the name the frame host uses. */
public class TopicSquareFragment extends CategorySquareFragment {
}
