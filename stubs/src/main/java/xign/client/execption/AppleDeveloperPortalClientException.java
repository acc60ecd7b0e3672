package xign.client.execption;

/**
 * Stands for the refusal of Apple's developer portal client: the portal's reason is the message.
 */
public class AppleDeveloperPortalClientException extends Exception {
	public AppleDeveloperPortalClientException(String message) {
		super(message);
	}
}
