/*
 * AndroidX Fragment that receives its layout resource id through the constructor.
 */
package com.example.threelibrary;

import androidx.fragment.app.Fragment;

public class LayoutFragment extends Fragment {
    public LayoutFragment(int layoutId) {
        super(layoutId);
    }
}
