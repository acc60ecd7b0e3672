package talberen;

/**
 * As for the user field.
 */
class PasswordFieldKeyListener extends UserFieldKeyListener {

	PasswordFieldKeyListener(CloudServerPropertiesDialog dialog) {
		super(dialog);
	}
}
