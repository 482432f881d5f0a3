package searchlist;

import fragment.DefaultSearchFragment;

/** The search tab of cType 20002: the plain result list. */
public class Type20002SearchFragment extends DefaultSearchFragment {
}
