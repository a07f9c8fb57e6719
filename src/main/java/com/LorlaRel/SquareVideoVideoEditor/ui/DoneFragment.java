/*
 * Shows the result of an edit. onCreate reads the output path and the isVideo flag from the Bundle
 * that createArguments builds. onCreateView hides the action bar, binds the views through
 * ButterKnife and starts loading an interstitial. onViewCreated then either loops the file in the
 * VideoView or decodes it into the ImageView, and prints its path. Binding has to happen in
 * onCreateView because onViewCreated and onResume use the bound views; onClick routes the back,
 * home and share buttons.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.utils.AppSetup;
import com.LorlaRel.SquareVideoVideoEditor.utils.FileHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DoneFragment extends Fragment {

    /**
     * Picks the display branch in onViewCreated and gates the share cases and the restart in
     * onResume. onCreate sets it from the arguments; it stays false when the key is absent.
     */
    boolean isVideo = false;
    /**
     * Assigned by the ButterKnife binding during onCreateView, so this and the other view fields
     * are null before that call.
     */
    VideoView imageView;
    ImageView imageView1;
    HorizontalScrollView bottomlayout;
    TextView tvPath,privacy;
    private String filePath;
    /**
     * Fetched in onCreate and used only by the share cases of onClick.
     */
    private AppSetup shareHelper;
    InterstitialAd interstitialAd;

    /**
     * The "frameLayout" key carries the file path that onCreate reads into filePath. path and uri are
     * stored only when non-null, and isVideo is read back with a default of false.
     */
    public static Bundle createArguments(String filePath, String path,Uri uri, boolean isVideo) {
        Bundle args = new Bundle();
        args.putString("frameLayout", filePath);
        if(path!=null)
            args.putString("path", path);
        if(uri!=null)
            args.putString("imageUri", uri.toString());
        args.putBoolean("isVideo", isVideo);
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
         // Restarts the video when the user comes back to this screen. For an image, isVideo is
         // false and the call is skipped.
         if (isVideo && !imageView.isPlaying()){
            imageView.start();
        }
    }

    public void goBack(){
        // A SubActivity host handles going back through finish(). Any other host goes through
        // getSupportFragmentManager().popBackStackImmediate().
        if(getActivity() instanceof SubActivity){
            getActivity().finish();
        } else{
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isVideo) {
            imageView1.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setVideoPath(filePath);
            // Looping is turned on once the player is prepared, so the finished video replays
            // without user action.
            imageView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            // VideoView accepts start() before preparation finishes and begins playing once the
            // file is ready.
            imageView.start();
        } else {
            imageView1.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The image branch asks decodeBitmap for a bitmap with 800 and 800 as the requested
            // dimensions.
            Bitmap bitmap1 = FileHelper.getInstance(getActivity()).decodeBitmap(filePath, 800, 800);
            imageView1.setImageBitmap(bitmap1);
        }

        tvPath.setText(filePath);

         privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri;
                Intent intent;
                String url = "https://legal.example/notice/";
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app can handle ACTION_VIEW for
                // this address. startActivity is skipped in that case rather than throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabBack:
                goBack();
                break;
            case R.id.fabHome:
                Intent intent = new Intent(getActivity(),MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task, so the edit screens leave the back stack when going home.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                break;
            case R.id.share:
                // For an image result isVideo is false, so this and every other share case does
                // nothing.
                if(isVideo)
                    shareHelper.share(getActivity(),filePath,null);
                break;
            case R.id.shareInsta:
                if(isVideo)
                    shareHelper.shareInstagram(getActivity(), filePath, bottomlayout);
                break;
            case R.id.sharewhatsapp:
                if(isVideo)
                    shareHelper.shareWhatsapp(getActivity(), filePath, bottomlayout);
                break;
            case R.id.shareFacebook:
                if(isVideo)
                    shareHelper.shareFacebook(getActivity(), filePath, bottomlayout);
                break;
            case R.id.shareTwitter:
                if(isVideo)
                    shareHelper.shareTwitter(getActivity(), filePath, bottomlayout);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with the Bundle
        // from createArguments.
        filePath = getArguments().getString("frameLayout");
        isVideo = getArguments().getBoolean("isVideo", false);
        if(getActivity() instanceof SubActivity){
            getArguments().getString("path");
        }
        shareHelper = AppSetup.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // The cast on the line above requires the host to be a BaseActivity with an action bar.
        // MainActivity and SubActivity hosts are additionally told that this screen is shown.
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).updateAdVisibility();
        } else if(getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).onFragmentShown();
        }

        // attachToRoot is false because the fragment container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, rootView);

        // A new interstitial is built every time the view is created, and it replaces the one held
        // in interstitialAd. The request is tagged with the test device id.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(getString(R.string.testDeviceId));
        AdRequest request = builder.build();
        interstitialAd.loadAd(request);

        return rootView;
    }
}
