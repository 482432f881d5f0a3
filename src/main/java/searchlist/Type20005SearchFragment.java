package searchlist;

import fragment.DefaultSearchFragment;

/** The search tab of cType 20005: the plain result list. */
public class Type20005SearchFragment extends DefaultSearchFragment {
}
