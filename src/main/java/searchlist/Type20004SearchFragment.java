package searchlist;

import fragment.DefaultSearchFragment;

/** The search tab of cType 20004: the plain result list. */
public class Type20004SearchFragment extends DefaultSearchFragment {
}
