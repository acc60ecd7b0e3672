package xign.client.entity.team;

import java.util.Collection;

/**
 * Stands for the signed-in user's membership of a team of Apple's developer portal: the roles.
 */
public class ADPTeamMember {
	public Collection<ADPTeamRole> roles;

	public ADPTeamMember(Collection<ADPTeamRole> roles) {
		this.roles = roles;
	}
}
