package app.text.security;

/**
 * The registry of security texts under the name the callers use; its fields are those of {@link MessageDialogs}.
 */
public class SecurityMessages extends MessageDialogs {
}
