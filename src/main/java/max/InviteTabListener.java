package max;

import com.google.android.material.tabs.TabLayout;
import com.cysadex.cp.unyc.R;
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tabs are told apart by their displayed text, so changing these strings changes the behaviour.
 */
public final class InviteTabListener implements TabLayout.OnTabSelectedListener {

    public final InviteMeetingParticipantsActivity activity;

    public final InviteTabsOwner owner;

    public InviteTabListener(InviteMeetingParticipantsActivity inviteMeetingParticipantsActivity, InviteTabsOwner inviteTabsOwner) {
        this.activity = inviteMeetingParticipantsActivity;
        this.owner = inviteTabsOwner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        String tabText = String.valueOf(tab.getText());
        if (Intrinsics.areEqual(tabText, this.activity.getResources().getString(R.string.invite_im_contacts))) {
            // 20 is SOFT_INPUT_ADJUST_RESIZE (16) combined with SOFT_INPUT_STATE_VISIBLE (4).
            this.activity.getWindow().setSoftInputMode(20);
        } else if (Intrinsics.areEqual(tabText, this.activity.getResources().getString(R.string.share_meeting_url))) {
            // Sharing starts on selection only; reselecting this tab does not share again.
            ShareUrlHelper.INSTANCE.share(this.activity);
            // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN.
            this.activity.getWindow().setSoftInputMode(3);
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
