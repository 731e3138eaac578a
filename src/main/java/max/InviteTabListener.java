/*
 * Adjusts the invite-participants screen as the user moves between tabs. Selecting the IM contacts
 * tab shows the keyboard and resizes the window. Selecting the share-URL tab starts sharing and
 * hides the keyboard. Every selection event also restyles the tab through CommonUtils.updateTab,
 * with 1 on select and reselect and 0 on unselect.
 */
package max;

import android.view.WindowManager;

import com.google.android.material.tabs.TabLayout;
import com.cysadex.cp.unyc.R;
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity;

public final class InviteTabListener implements TabLayout.OnTabSelectedListener {

    public final InviteMeetingParticipantsActivity activity;

    public final InviteTabsOwner owner;

    public InviteTabListener(InviteMeetingParticipantsActivity activity, InviteTabsOwner owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tabs are matched by their displayed text against string resources. String.valueOf turns
        // a null tab text into "null", which matches neither branch, so only the restyling runs.
        String tabText = String.valueOf(tab.getText());
        if (tabText.equals(this.activity.getResources().getString(R.string.invite_im_contacts))) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else if (tabText.equals(this.activity.getResources().getString(R.string.share_meeting_url))) {
            ShareUrlHelper.INSTANCE.share(this.activity);
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        CommonUtils.updateTab(tab, this.owner.tabs, 1);
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        CommonUtils.updateTab(tab, this.owner.tabs, 1);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        CommonUtils.updateTab(tab, this.owner.tabs, 0);
    }
}
