package com.nordetix.photocollage.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the text-tool panels, which are shown in a container of the editor.
 */
public class FragmentBase extends Fragment {
	private static final String ARG_CONTAINER_ID = "arg_container_id";

	/**
	 * Puts the id of the container that shows the panel into its arguments.
	 */
	public void passArgs(Bundle args, int containerId) {
		args.putInt(ARG_CONTAINER_ID, containerId);
	}
}
