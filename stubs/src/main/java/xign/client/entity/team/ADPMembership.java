package xign.client.entity.team;

/**
 * Stands for a team's programme membership on Apple's developer portal, such as the developer
 * programme or free provisioning.
 */
public class ADPMembership {
	public String name;

	public ADPMembership(String name) {
		this.name = name;
	}
}
