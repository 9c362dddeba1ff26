// Stand-in for bsimagepicker (BSImagePicker): in its plainest form it opens the system image picker
// (ACTION_GET_CONTENT, image/*) and hands the chosen image's Uri to OnSingleImageSelectedListener,
// implemented by the parent fragment or the activity. It shows no dialog of its own.
package com.asksira.bsimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

public class BSImagePicker extends DialogFragment {
    private static final int REQUEST_PICK = 7001;

    public BSImagePicker() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            Object host = getParentFragment() != null ? getParentFragment() : getActivity();
            if (host instanceof OnSingleImageSelectedListener) {
                ((OnSingleImageSelectedListener) host).onSingleImageSelected(uri, getTag());
            }
        }
        dismissAllowingStateLoss();
    }

    public static class Builder {
        /** providerAuthority: the app's FileProvider, for a camera option this stand-in lacks. */
        public Builder(String providerAuthority) {
        }

        public BSImagePicker build() {
            return new BSImagePicker();
        }
    }

    /** Loads thumbnails in the real picker's grid; this stand-in shows none. */
    public interface ImageLoaderDelegate {
        void loadImage(Uri imageUri, ImageView ivImage);
    }

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }
}
