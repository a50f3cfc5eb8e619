package com.server.auditor.ssh.client.models.teams;

/** An invitation sent to a team member; TeamMembersView only passes it on. */
public class TeamMemberInvitation {
}
