package square;

import app.square2.SquareFragment;

/** Frame 200503 (板块): the square feed, under the name the frame host uses. */
public class SquareListFragment extends SquareFragment {
}
