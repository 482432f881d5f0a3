package searchlist;

import fragment.DefaultSearchFragment;

/** The search tab of cType 20003: the plain result list. */
public class Type20003SearchFragment extends DefaultSearchFragment {
}
