package com.experitest.device.ios.profile.devportal.accounts;

import com.experitest.device.ios.profile.devportal.AccountNotAddedException;
import com.experitest.device.ios.profile.devportal.AccountStatus;
import com.experitest.device.ios.profile.devportal.login.LoginCredentials;
import com.experitest.env.AppPaths;
import com.experitest.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

import xign.client.AppleDeveloperPortalClient;
import xign.client.entity.team.ADPTeam;
import xign.client.entity.team.ADPTeamRole;
import xign.client.execption.AppleDeveloperPortalClientException;

/**
 * The Apple developer accounts registered on this machine. Each is an Apple Id in one of its
 * teams, kept in developer-accounts.properties in the data folder with its team's details and, when
 * the user stays logged in, the encrypted password. Sign-ins go to the developer portal; the
 * accounts signed in during this run count as connected.
 */
public class AccountManager {
	private static Logger _log = Logger.getLogger(AccountManager.class);
	private static final String AUTH_KEY = "<encryption-key>";
	private final Set<AccountId> connected = ConcurrentHashMap.newKeySet();

	/**
	 * The teams of the Apple Id, from the portal. The last argument is not used here.
	 */
	public List<ADPTeam> listTeams(String appleId, String password, boolean keepSession) throws AppleDeveloperPortalClientException {
		return AppleDeveloperPortalClient.listTeams(appleId, password);
	}

	/**
	 * Signs in to the portal and registers the Apple Id with the chosen team.
	 */
	public synchronized DeveloperAccount addAccount(LoginCredentials credentials) {
		AccountId id = AccountId.of(credentials.getAppleId(), credentials.getTeamId());
		ADPTeam team;
		try {
			team = signIn(id, credentials.getPassword());
		} catch (AppleDeveloperPortalClientException e) {
			throw new AccountNotAddedException("Failed to register " + id.getAppleId() + ": " + e.getMessage(), e);
		}
		String key = key(id);
		File file = getFile();
		Properties accounts = load(file);
		accounts.setProperty(key + ".team", team.name);
		accounts.setProperty(key + ".membership", team.bestMembership().name);
		accounts.setProperty(key + ".free", String.valueOf(team.isFreeProvisioningProgram()));
		accounts.setProperty(key + ".roles", team.currentTeamMember.roles.stream().map(Enum::name).collect(Collectors.joining(" ")));
		keepPassword(accounts, key, credentials.isKeepLoggedIn() ? credentials.getPassword() : null);
		save(accounts, file);
		connected.add(id);
		_log.info("Registered developer account " + id);
		return new DevPortalAccount(id, team);
	}

	/**
	 * Signs a registered account in; with keepLoggedIn its password is kept, else forgotten.
	 */
	public synchronized void login(DeveloperAccount account, String password, boolean keepLoggedIn) throws AppleDeveloperPortalClientException {
		signIn(account.getId(), password);
		connected.add(account.getId());
		File file = getFile();
		Properties accounts = load(file);
		keepPassword(accounts, key(account.getId()), keepLoggedIn ? password : null);
		save(accounts, file);
	}

	/**
	 * Signs the account out; with forget its kept password goes too.
	 */
	public synchronized void logout(String appleId, String teamId, boolean forget) {
		AccountId id = AccountId.of(appleId, teamId);
		connected.remove(id);
		if (forget) {
			File file = getFile();
			Properties accounts = load(file);
			keepPassword(accounts, key(id), null);
			save(accounts, file);
		}
	}

	public synchronized void removeAccount(String appleId, String teamId) {
		AccountId id = AccountId.of(appleId, teamId);
		connected.remove(id);
		File file = getFile();
		Properties accounts = load(file);
		accounts.keySet().removeIf(name -> ((String) name).startsWith(key(id) + "."));
		save(accounts, file);
		_log.info("Removed developer account " + id);
	}

	/**
	 * The registered accounts, each with whether it is signed in. An account whose password is
	 * kept is signed in again when the portal accepts it.
	 */
	public synchronized List<Pair<DevPortalAccount, AccountStatus>> listAccounts() {
		Properties accounts = load(getFile());
		List<Pair<DevPortalAccount, AccountStatus>> list = new ArrayList<>();
		for (String name : new TreeSet<>(accounts.stringPropertyNames())) {
			if (!name.endsWith(".team")) {
				continue;
			}
			String key = name.substring(0, name.length() - ".team".length());
			AccountId id = AccountId.of(key.substring(0, key.lastIndexOf('/')), key.substring(key.lastIndexOf('/') + 1));
			EnumSet<ADPTeamRole> roles = EnumSet.noneOf(ADPTeamRole.class);
			for (String role : accounts.getProperty(key + ".roles", "").split(" ")) {
				if (!role.isEmpty()) {
					roles.add(ADPTeamRole.valueOf(role));
				}
			}
			DevPortalAccount account = new DevPortalAccount(id, new ADPTeam(id.getTeamId(), accounts.getProperty(name),
					accounts.getProperty(key + ".membership"), Boolean.parseBoolean(accounts.getProperty(key + ".free")), roles));
			String password = getStoredPassword(account);
			if (!connected.contains(id) && password != null) {
				try {
					signIn(id, password);
					connected.add(id);
				} catch (AppleDeveloperPortalClientException e) {
					_log.warn("The kept login of " + id + " was refused: " + e.getMessage());
				}
			}
			list.add(Pair.of(account, connected.contains(id) ? AccountStatus.CONNECTED : AccountStatus.NOT_CONNECTED));
		}
		return list;
	}

	/**
	 * The kept password of the account, or null when none is kept.
	 */
	public String getStoredPassword(DevPortalAccount account) {
		String auth = load(getFile()).getProperty(key(account.getId()) + ".password");
		try {
			return auth == null ? null : EncryptUtils.decrypt(auth, AUTH_KEY);
		} catch (Exception e) {
			_log.error("Cannot read the kept password of " + account, e);
			return null;
		}
	}

	/**
	 * Signs in at the portal and returns the account's team; a team the Apple Id is not in is
	 * refused.
	 */
	private ADPTeam signIn(AccountId id, String password) throws AppleDeveloperPortalClientException {
		for (ADPTeam team : AppleDeveloperPortalClient.listTeams(id.getAppleId(), password)) {
			if (team.teamId.equals(id.getTeamId())) {
				return team;
			}
		}
		throw new AppleDeveloperPortalClientException(id.getAppleId() + " is not a member of team " + id.getTeamId());
	}

	private static void keepPassword(Properties accounts, String key, String password) {
		if (password == null || password.isEmpty()) {
			accounts.remove(key + ".password");
			return;
		}
		try {
			accounts.setProperty(key + ".password", EncryptUtils.encrypt(password, AUTH_KEY));
		} catch (Exception e) {
			_log.error("Cannot keep the password of " + key, e);
		}
	}

	private static String key(AccountId id) {
		return id.getAppleId() + "/" + id.getTeamId();
	}

	private static File getFile() {
		return new File(AppPaths.getDataDirectory(), "developer-accounts.properties");
	}

	private static Properties load(File file) {
		Properties accounts = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				accounts.load(in);
			} catch (IOException e) {
				_log.error("Failed to read " + file, e);
			}
		}
		return accounts;
	}

	private static void save(Properties accounts, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			accounts.store(out, null);
		} catch (IOException e) {
			_log.error("Failed to save " + file, e);
		}
	}
}
