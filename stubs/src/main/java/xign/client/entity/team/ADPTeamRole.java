package xign.client.entity.team;

/**
 * Stands for a member's role in a team of Apple's developer portal.
 */
public enum ADPTeamRole {
	TEAM_MEMBER, TEAM_AGENT, TEAM_ADMIN
}
