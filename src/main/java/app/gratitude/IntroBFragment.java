/*
 * Shows one static intro page by inflating its layout.
 */
package app.gratitude;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lormelin.happy.gratitudejournal.R;

public class IntroBFragment extends Fragment {

	/**
	 * The layout takes its params from container but is not attached, since the fragment manager
	 * adds the returned view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_intro_b, container, false);
		return rootView;
	}
		
}
