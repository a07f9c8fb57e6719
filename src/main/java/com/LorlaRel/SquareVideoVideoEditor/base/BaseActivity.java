package com.LorlaRel.SquareVideoVideoEditor.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.ui.SubActivity;

/**
 * Shows fragments in R.id.container, opens a fragment in SubActivity, and shows or hides the
 * progress panel.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Replaces the container with the named fragment, tagged with its name. The transaction goes
     * on the back stack only when backStackName is non-null.
     */
    public void showFragment(String name, String backStackName, Bundle args) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), name);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, name);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    public void addFragment(String name, Bundle args) {
        startActivity(SubActivity.createIntent(this, name, args));
    }

    public TextView getProgressText() {
        findViewById(R.id.progressPanel).setVisibility(View.VISIBLE);
        return findViewById(R.id.progressText);
    }

    public void hideProgress() {
        findViewById(R.id.progressPanel).setVisibility(View.GONE);
    }
}
