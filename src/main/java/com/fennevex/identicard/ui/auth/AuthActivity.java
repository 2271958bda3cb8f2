/*
 * Runs a multi-step identity verification flow. Each step is a fragment in R.id.container, and a
 * one-row progress strip above it lists the step titles for the chosen mode. Callers start it
 * through startAuth or startAuthForResult with a mode extra, which picks both the first fragment
 * and the titles. Fragments in this package move forward with nextStep, share one CardInfo through
 * getCardInfo and end the flow with finishWithResult. The current step tracks the fragment
 * back-stack depth, and the strip redraws whenever that depth changes.
 */
package com.fennevex.identicard.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.zenvatro.adapter.RecyclerAdapter;
import com.zenvatro.adapter.RecyclerHolder;
import com.zenvatro.log.Logger;

public class AuthActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    ProgressAdapter adapter;
    FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Uses the fixed request code 0x0b, so the caller's onActivityResult sees that code.
     */
    public static void startAuth(Activity activity, int mode) {
        startAuthForResult(activity, mode, 0x0b);
    }

    public static void startAuthForResult(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by every step's fragment; it survives recreation through onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private CardInfo cardInfo;
    /**
     * Zero-based index of the active step; it drives the strip's colors and which fragment
     * nextStep opens.
     */
    int currentStep = 0;

    @Override
    protected int getLayoutId() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return R.layout.auth_activity;
    }

    /**
     * Read from the intent extra with 0 as the default; modes without titles fall to the default
     * cases, which give an empty strip and ImageUploadFragment.
     */
    int mode;

    @Override
    protected void init(Bundle savedInstanceState) {
        getToolBar().setRightImage(R.mipmap.ic_home);
        mode = getIntent().getIntExtra("mode", 0);
        adapter = new ProgressAdapter();
        adapter.setData(getStepTitles(mode));
        // One grid column per step title keeps the strip on a single row; with no titles, one
        // empty column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, adapter.getItemCount())));
        mRecyclerView.setAdapter(adapter);

        FragmentManager fm = getSupportFragmentManager();
        backStackListener = () -> onBackStackChanged(fm);
        fm.addOnBackStackChangedListener(backStackListener);
        // A recreated activity keeps its restored fragments and back stack, and the step follows it.
        currentStep = fm.getBackStackEntryCount();
        // After recreation the restored fragment is already in the container, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // The first fragment goes in without addToBackStack, so it is step 0 with no entry to pop.
        // Modes 4, 5 and 6 share the default ImageUploadFragment; case 8 uses replace, which on an
        // empty container adds just as the others do.
        switch (mode) {
            case 3:
                ft.add(R.id.container, new BankInfoFragment());
                break;
            case 7:
                ft.add(R.id.container, new IdcardUploadFragment());
                break;
            case 8:
                ft.replace(R.id.container, new IdCardTempInfoFragment());
                break;
            default:
                ft.add(R.id.container, new ImageUploadFragment());
                break;
        }
        // commitAllowingStateLoss doesn't throw if state was already saved, but the transaction
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void onBackStackChanged(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        Logger.debug("back stack count:", count);
        // The step index equals the back-stack depth. The first screen is step 0, and each
        // nextStep call adds one entry, so going back also moves the strip back.
        currentStep = count;
        // Rebinding every item recolors the strip and sets the toolbar title to the current step's
        // title.
        adapter.notifyDataSetChanged();
    }

    private String[] getStepTitles(int mode) {
        switch (mode) {
            case 3:
                return new String[]{"银行卡信息填写", "银行卡认证结果"};
            case 4:
                return new String[]{"护照上传", "信息确认", "现场照采集", "认证结果"};
            case 5:
                return new String[]{"驾驶证上传", "信息确认", "现场照采集", "认证结果"};
            case 6:
                return new String[]{"回乡证上传", "信息确认", "现场照采集", "认证结果"};
            case 7:
                return new String[]{"身份证上传", "信息确认", "现场照采集", "认证结果"};
            case 8:
                return new String[]{"身份证填写", "现场照采集", "认证结果"};
            default:
                return new String[0];
        }
    }

    /**
     * Raises currentStep before choosing the next fragment, then records the replace on the back
     * stack; the back-stack listener later sets the same value from the depth. For mode 7, a call
     * from step 0 opens InfoConfirmFragment, and once the commit runs the depth becomes 1,
     * matching currentStep.
     */
    void nextStep() {
        currentStep++;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (mode) {
            case 8:
                // Mode 8 has no confirmation step: step 1 opens UserHeaderFragment and any later
                // step opens ResultFragment.
                if (currentStep == 1) {
                    ft.replace(R.id.container, new UserHeaderFragment());
                } else {
                    ft.replace(R.id.container, new ResultFragment());
                }
                break;
            case 3:
                // Mode 3 replaces the bank fragment with a new BankInfoFragment for its second
                // step.
                ft.replace(R.id.container, new BankInfoFragment());
                break;
            default:
                // Past step 3 no replace is queued, yet the transaction still adds a back-stack
                // entry.
                switch (currentStep) {
                    case 1:
                        ft.replace(R.id.container, new InfoConfirmFragment());
                        break;
                    case 2:
                        ft.replace(R.id.container, new UserHeaderFragment());
                        break;
                    case 3:
                        ft.replace(R.id.container, new ResultFragment());
                        break;
                }
                break;
        }

        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onRightClick(View view) {
        RootActivity.startWithIndex(getActivity(), RootActivity.INDEX_MAIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable("CardInfo", cardInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This callback runs after onStart, so a getCardInfo call before it creates a fresh
        // CardInfo that the restored one then replaces.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cardInfo = (CardInfo) savedInstanceState.getSerializable("CardInfo");
        }
    }

    /**
     * Created lazily, so it never returns null and every fragment gets the same instance.
     */
    CardInfo getCardInfo() {
        if (cardInfo == null) {
            cardInfo = new CardInfo();
        }
        return cardInfo;
    }

    /**
     * Hands the mode back in the result intent under the same key that the start intent used.
     */
    void finishWithResult(int mode) {
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        setResult(RESULT_OK, intent);
        finish();
    }

    void setTitleText(String title) {
        getToolBar().setTitle(title);
    }

    private class ProgressAdapter extends RecyclerAdapter<String> {

        LayoutInflater inflater = getLayoutInflater();

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.auth_progress_item, parent, false);
        }

        @Override
        public void bindItem(RecyclerHolder holder, String data, int position) {
            View line1 = holder.getView(R.id.line1);
            View line2 = holder.getView(R.id.line2);
            TextView itemPos = holder.getTextView(R.id.item_pos);
            TextView itemText = holder.getTextView(R.id.item_text);
            ImageView imgStatus = holder.getImageView(R.id.item_status);

            itemText.setText(data);
            itemPos.setText(String.valueOf(position + 1));

            // The connector before the first item and the one after the last are hidden, so with a
            // single title neither shows.
            line1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            line2.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            // Items past currentStep are pending: they get the pending color, and an empty
            // drawable clears the status icon. With four titles and currentStep 1, item 0 shows as
            // finished, item 1 as active and sets the toolbar title, and items 2 and 3 as pending.
            if (position > currentStep) {
                itemText.setTextColor(0xFFE6E6E6);
                line1.setBackgroundColor(0xFFE6E6E6);
                line2.setBackgroundColor(0xFFE6E6E6);
                imgStatus.setImageDrawable(new ColorDrawable());
            } else {
                itemText.setTextColor(0xFF72B5E9);
                line1.setBackgroundColor(0xFF72B5E9);

                if (position == currentStep) {
                    line2.setBackgroundColor(0xFFE6E6E6);
                    imgStatus.setImageResource(R.mipmap.ic_idcard_ing);
                    getToolBar().setTitle(data);
                } else {
                    line2.setBackgroundColor(0xFF72B5E9);
                    imgStatus.setImageResource(R.mipmap.ic_idcard_finish);
                }
            }
        }
    }
}
