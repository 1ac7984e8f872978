/*
 * Shows a single-choice dialog of filter options, either gender (Both, Female, Male) or region
 * (Global, Local), picked by the "type" argument and preselected from the "value" argument. Option
 * rows are inflated into one container, and paramCheck leaves only the tapped row selected. On
 * confirm, Both and Global go straight to the listener. Male, Female and Local first go through
 * UserPresenter.videoFilter, whose answer arrives in findDataCallBack; that method then notifies
 * the listener and closes the dialog, or reacts to the error code.
 */
package com.s.video.mature.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.fragment.DialogMvpFragment;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.UIHelper;
import com.s.video.mature.R;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;

import java.util.Objects;

public class FilterParamDialog extends DialogMvpFragment<IBaseView, UserPresenter> implements IBaseView {

    /**
     * Receives the final choice. While it is null, confirm does nothing, and a successful
     * presenter result neither notifies anyone nor closes the dialog.
     */
    private FilterParamListener filterParamListener;

    public void setFilterParamListener(FilterParamListener filterParamListener) {
        this.filterParamListener = filterParamListener;
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it runs in onCreate.
        super.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_param, container, false);
        Dialog dialog = super.getDialog();
        // Clears the window background so only the inflated layout's own background shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = super.getView();
        // Without arguments, or without a "type" key, the dialog falls back to gender mode with no
        // preset value, which ends up selecting Both.
        String defaultValue = null;
        int type = 1;
        Bundle bundle = super.getArguments();
        if (bundle != null) {
            defaultValue = bundle.getString("value");
            type = bundle.getInt("type", 1);
        }

        TextView titleTv = view.findViewById(R.id.dialog_filter_param_title_tv);
        View confirmView = view.findViewById(R.id.dialog_filter_param_confirm_view);
        final ViewGroup contentView = view.findViewById(R.id.dialog_filer_param_content_view);

        // type(1:Gender Preference 2:Regional Preference)

        titleTv.setText(type == 1 ? R.string.lab_gender_preference : R.string.lab_regional_preference);

        // Any type other than 1 gets the regional title and icon, but only type 2 fills the option
        // list, so other values leave the list empty.
        int drawableLeft;
        if (type == 1) {
            drawableLeft = R.mipmap.home_preference_gender_title;
        } else {
            drawableLeft = R.mipmap.home_preference_regional_title;
        }
        titleTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);

        if (type == 1) {
            initGenderView(defaultValue, contentView);
        } else if (type == 2) {
            initAreaView(defaultValue, contentView);
        }

        // Confirm acts on the label of the first selected row. With no selection or no listener,
        // the click does nothing and the dialog stays open.
        confirmView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    View child = contentView.getChildAt(i);
                    if (child.isSelected() && FilterParamDialog.this.filterParamListener != null) {
                        TextView nameTv = child.findViewById(R.id.filter_param_item_name_tv);
                        String value = nameTv.getText().toString();
                        // Labels are compared with the localized strings, so the branch depends on
                        // the displayed text, not on the row position. Male and Female send filter
                        // kind 1 and Local sends kind 2 to the presenter; the dialog then waits
                        // for findDataCallBack instead of closing.
                        if (UIHelper.getString(R.string.lab_male).equals(value)
                                || UIHelper.getString(R.string.lab_female).equals(value)) {
                            mPresenter.videoFilter(1, value, true);
                        } else if (UIHelper.getString(R.string.lab_local).equals(value)) {
                            mPresenter.videoFilter(2, value, true);
                        } else {
                            // Both and Global need no presenter call: the label goes to the
                            // listener and the dialog closes at once.
                            FilterParamDialog.this.filterParamListener.filterParam(nameTv.getText().toString());
                            FilterParamDialog.this.dismissAllowingStateLoss();
                        }
                        // Returns after the first selected row, so one click triggers at most one
                        // action.
                        return;
                    }
                }
            }
        });
    }

    /**
     * Builds three rows in the order Both, Female, Male; the coins view shows on Female and Male
     * but not on Both. For example, a defaultValue equal to the Female label selects the second
     * row, while null or any unmatched text selects Both.
     */
    private void initGenderView(String defaultValue, ViewGroup contentView) {

        View view = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
        TextView nameTv = view.findViewById(R.id.filter_param_item_name_tv);
        View coinsView = view.findViewById(R.id.filter_param_item_coins_view);
        nameTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender_both, 0, 0, 0);
        nameTv.setText(R.string.lab_both);
        contentView.addView(view);
        coinsView.setVisibility(View.GONE);
        paramCheck(view, contentView);

        View femaleView = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
        TextView femaleNameTv = femaleView.findViewById(R.id.filter_param_item_name_tv);
        View femaleCoinsView = femaleView.findViewById(R.id.filter_param_item_coins_view);
        femaleNameTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender_female, 0, 0, 0);
        femaleNameTv.setText(R.string.lab_female);
        contentView.addView(femaleView);
        femaleCoinsView.setVisibility(View.VISIBLE);
        paramCheck(femaleView, contentView);

        View maleView = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
        TextView maleNameTv = maleView.findViewById(R.id.filter_param_item_name_tv);
        View maleCoinsView = maleView.findViewById(R.id.filter_param_item_coins_view);
        maleNameTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender_male, 0, 0, 0);
        maleNameTv.setText(R.string.lab_male);
        contentView.addView(maleView);
        maleCoinsView.setVisibility(View.VISIBLE);
        paramCheck(maleView, contentView);

        if (UIHelper.getString(R.string.lab_male).equals(defaultValue)) {
            maleView.setSelected(true);
        } else if (UIHelper.getString(R.string.lab_female).equals(defaultValue)) {
            femaleView.setSelected(true);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Builds Global then Local, shows the coins view only on Local and clears Local's drawables.
     * Preselection favours Local: only a value equal to the Global label selects Global, so null
     * selects Local.
     */
    private void initAreaView(String defaultValue, ViewGroup contentView) {
        View globalView = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
        TextView nameTv = globalView.findViewById(R.id.filter_param_item_name_tv);
        View coinsView = globalView.findViewById(R.id.filter_param_item_coins_view);
        nameTv.setText(R.string.lab_global);
        contentView.addView(globalView);
        coinsView.setVisibility(View.GONE);
        paramCheck(globalView, contentView);

        View localView = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
        TextView localNameTv = localView.findViewById(R.id.filter_param_item_name_tv);
        View localCoinsView = localView.findViewById(R.id.filter_param_item_coins_view);
        localNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        localNameTv.setText(R.string.lab_local);
        contentView.addView(localView);
        localCoinsView.setVisibility(View.VISIBLE);
        paramCheck(localView, contentView);

        if (UIHelper.getString(R.string.lab_global).equals(defaultValue)) {
            globalView.setSelected(true);
        } else {
            localView.setSelected(true);
        }
    }

    /**
     * Makes paramView act like a radio button: a tap walks every child of contentView, selects
     * paramView and clears all the others. The container is read at click time, so rows added
     * after this call are covered too.
     */
    private void paramCheck(final View paramView, final ViewGroup contentView) {
        paramView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    View child = contentView.getChildAt(i);
                    child.setSelected(paramView == child);
                }
            }
        });
    }

    @Override
    protected void initViews(View rootView) {

    }

    /**
     * Handles the reply to videoFilter. Only isSuccess together with code 200 counts, and the
     * listener then gets data.toString(), not the tapped label. Code 20001 opens the coins screen
     * and leaves the dialog open. Any other outcome shows a toast built from the result and the
     * network-failure string.
     */
    @Override
    public void findDataCallBack(Result result, Object data) {
        if (result.isSuccess() && result.getCode() == 200) {
            if (this.filterParamListener != null) {
                this.filterParamListener.filterParam(data.toString());
                this.dismissAllowingStateLoss();
            }
        } else if (result.getCode() == 20001) {
            Tools.startPlayCoinsActivity();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    /**
     * content is either the selected label or the presenter's result text.
     */
    public interface FilterParamListener {
        void filterParam(String content);
    }
}
