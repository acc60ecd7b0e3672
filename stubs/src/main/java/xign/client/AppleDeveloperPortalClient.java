package xign.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

import xign.client.entity.team.ADPTeam;
import xign.client.entity.team.ADPTeamRole;
import xign.client.execption.AppleDeveloperPortalClientException;

/**
 * Stands for Apple's developer portal: signing in with an Apple Id and its password, and listing
 * the teams the id belongs to. The Apple Ids, passwords and teams come from the data file that the
 * system property "devportal.data" names (default stubs/data/devportal.properties under the
 * working directory), read at each sign-in. An unknown Apple Id or a wrong password is refused.
 */
public class AppleDeveloperPortalClient {

	public static List<ADPTeam> listTeams(String appleId, String password) throws AppleDeveloperPortalClientException {
		Properties data = new Properties();
		String file = System.getProperty("devportal.data", "stubs/data/devportal.properties");
		try (InputStream in = new FileInputStream(file)) {
			data.load(in);
		} catch (IOException e) {
			throw new AppleDeveloperPortalClientException("The developer portal cannot be reached: " + e.getMessage());
		}
		String expected = data.getProperty("user." + appleId + ".password");
		if (expected == null || !expected.equals(password)) {
			throw new AppleDeveloperPortalClientException("The Apple Id or the password is wrong.");
		}
		List<ADPTeam> teams = new ArrayList<>();
		for (String membership : data.getProperty("user." + appleId + ".teams", "").split(",")) {
			String[] team = membership.trim().split(":");
			if (team[0].isEmpty()) {
				continue;
			}
			EnumSet<ADPTeamRole> roles = EnumSet.noneOf(ADPTeamRole.class);
			for (String role : team.length > 1 ? team[1].trim().split("\\s+") : new String[0]) {
				roles.add(ADPTeamRole.valueOf(role));
			}
			String prefix = "team." + team[0] + ".";
			teams.add(new ADPTeam(team[0], data.getProperty(prefix + "name", team[0]), data.getProperty(prefix + "membership", ""),
					Boolean.parseBoolean(data.getProperty(prefix + "free")), roles));
		}
		return teams;
	}
}
