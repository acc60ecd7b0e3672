package xign.client.entity.team;

import java.util.Collection;

/**
 * Stands for a team of Apple's developer portal as its client gives it: id, name, programme
 * membership (free provisioning or not) and the signed-in user's roles.
 */
public class ADPTeam {
	public String teamId;
	public String name;
	public ADPTeamMember currentTeamMember;
	private final ADPMembership membership;
	private final boolean freeProvisioning;

	public ADPTeam(String teamId, String name, String membership, boolean freeProvisioning, Collection<ADPTeamRole> roles) {
		this.teamId = teamId;
		this.name = name;
		this.membership = new ADPMembership(membership);
		this.freeProvisioning = freeProvisioning;
		this.currentTeamMember = new ADPTeamMember(roles);
	}

	public boolean isFreeProvisioningProgram() {
		return freeProvisioning;
	}

	public ADPMembership bestMembership() {
		return membership;
	}
}
