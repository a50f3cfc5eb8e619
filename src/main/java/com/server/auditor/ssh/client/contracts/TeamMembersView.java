/*
 * Lists the commands a Moxy presenter sends to the team members screen. These cover the empty
 * state, the member list with its quota, invitations and their results, refreshing, loading
 * indicators, and the state of the invite button.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.teams.TeamMemberInvitation;
import com.server.auditor.ssh.client.widget.ProgressButton;

import java.util.List;

import moxy.MvpView;

public interface TeamMembersView extends MvpView {

    void showEmptyState();

    void setInviteEnabled(boolean enabled);

    void setListVisible(boolean visible);

    void showMemberCount(int count);

    /**
     * Reports how an invite went: how many people were invited, a raw list of emails that were
     * already invited, and the invalid emails as a single string.
     */
    void showInviteResult(int countInvited, List alreadyInvitedEmails, String invalidEmails);

    void setLoadingVisible(boolean visible);

    void showLoading();

    void hideLoading();

    void setRefreshing(boolean refreshing);

    void addInvitation(TeamMemberInvitation invitation);

    void setButtonState(ProgressButton.ProgressButtonState state);

    void setButtonEnabled(boolean enabled);

    /**
     * Takes a raw list of members, shown together with the team's member quota.
     */
    void showMembers(List members, int membersQuota);

    void showInviteSent();

}
