// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import java.util.List;

public interface TeamService {
    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    InvocationFuture<Void> updateMemberNick(String tid, String account, String nick);

    InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute);

    InvocationFuture<Void> muteAllTeamMember(String tid, boolean mute);

    TeamMember queryTeamMemberBlock(String tid, String account);

    List<TeamMember> queryMutedTeamMembers(String tid);

    Team queryTeamBlock(String tid);
}
