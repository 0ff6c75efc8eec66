/*
 * Controller for the proxy settings panel that validates the edited settings, builds a model from
 * them and can test a connection through the configured proxy. Its filter checks four fields in
 * order and shows an error for the first that fails. testConnection runs the same filter, installs
 * a process-wide Authenticator with the proxy credentials for the reachability check, and resets
 * it afterwards to one that returns empty credentials. The settings reuse signing-settings fields:
 * certificate name as address, signature policy as connection type, validity days as port, and
 * timestamp server and reason as user name and password.
 */
package app.settings.controllers;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionSettings;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;
import com.brisarex.networking.HttpConnector;
import com.brisarex.qsign.app.settings.interfaces.SigningSettingsInterface;
import com.brisarex.qsign.app.settings.views.ProxySettingsPanel;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Predicate;
import app.document2.Completion;
import app.resources.application.StringRegistry;
import app.settings.forms.ProxySettingsModel;
import resources.ApplicationResources;

import java.awt.Component;
import java.math.BigInteger;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;

import joptsimple.internal.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxySettingsController
		extends PredicateController
		implements Completion {

	private static final Logger logger = LoggerFactory.getLogger( ProxySettingsController.class );

	public ProxySettingsController() {
		setFilter( new Predicate<SigningSettingsInterface>(){
			@Override
			public boolean apply( SigningSettingsInterface settings ){
				// Validity days must be non-null and positive because the value becomes the proxy
				// port. The timestamp server is only required when the timestamped flag is set, so
				// untimestamped settings pass with an empty server.
				boolean certNameValid = !Strings.isNullOrEmpty( settings.getCertificateName() );
				boolean signPolicyValid = settings.getSignaturePolicy() != null;
				boolean validityDaysValid = ( settings.getValidityDays() != null )
						&& ( settings.getValidityDays() > 0 );
				boolean isTimeStampValid = !settings.isTimestamped() || !Strings
						.isNullOrEmpty( settings.getTimestampServer() );

				if( !certNameValid ){
					MessageDialogs.showError(
						(Component) ProxySettingsController.this.getView(),
						ApplicationResources.config.error.addressRequired() );
					return false;
				}
				if( !signPolicyValid ){
					MessageDialogs.showError(
						(Component) ProxySettingsController.this.getView(),
						ApplicationResources.config.error.connectionTypeRequired() );
					return false;
				}
				if( !validityDaysValid ){
					MessageDialogs.showError(
						(Component) ProxySettingsController.this.getView(),
						ApplicationResources.config.error.portRequired() );
					return false;
				}
				if( !isTimeStampValid ){
					MessageDialogs.showError(
						(Component) ProxySettingsController.this.getView(),
						ApplicationResources.config.error.userNameRequired() );
					return false;
				}
				return true;
			}
		} );
	}

	protected ProxySettingsModel buildProxyModel( ProxySettingsPanel proxyPanel ){
		return (ProxySettingsModel) ProxySettingsModel.copySettings( proxyPanel.viewModel, new ProxySettingsModel() );
	}

	public void testConnection(){
		SigningSettingsInterface settings = ((ProxySettingsPanel) getView()).viewModel;
		// Returns silently when the filter fails, because the filter has already shown its
		// message.
		if( !getFilter().apply( settings ) ){
			return;
		}
		boolean reachable;
		try {
			if( settings.isTimestamped() ){
				// Authenticator.setDefault affects every connection in the JVM, so the credentials
				// stay installed only for the duration of the check.
				Authenticator.setDefault( new Authenticator(){

					@Override
					protected PasswordAuthentication getPasswordAuthentication(){
						return new PasswordAuthentication( settings.getTimestampServer(), settings.getReason().toCharArray() );
					}
				} );
			}
			else{
				Authenticator.setDefault( new Authenticator(){

					@Override
					protected PasswordAuthentication getPasswordAuthentication(){
						return new PasswordAuthentication( "", new char[0] );
					}
				} );
			}

			NetworkConnectionSettings networkSettings = new NetworkConnectionSettings();

			networkSettings.setConnectionType( settings.getSignaturePolicy().toNetworkConnectionType() );
			networkSettings.setAddress( settings.getCertificateName() );
			// The filter has already guaranteed a positive value here, so the port is never null
			// or zero.
			networkSettings.setPort( BigInteger.valueOf( settings.getValidityDays() ) );
			networkSettings.setUserName( settings.isTimestamped() ? settings.getTimestampServer() : "" );
			networkSettings.setPassword( settings.isTimestamped() ? settings.getReason() : "" );

			Proxy proxy = HttpConnector.createProxy( networkSettings ).get();

			reachable = AppStartup.isReachableThroughProxy( proxy );
		}

		finally {
			// Runs even when building the proxy or the check throws, so the credentials never stay
			// installed. Any exception then propagates and no result message is shown.
			Authenticator.setDefault( new Authenticator(){

				@Override
				protected PasswordAuthentication getPasswordAuthentication(){
					return new PasswordAuthentication( "", new char[0] );
				}
			} );
		}

		if( reachable ){
			MessageDialogs.showNotice( (Component) getView(), StringRegistry.info.connectionSucceeded() );
		}
		else{
			MessageDialogs.showError( (Component) getView(), StringRegistry.info.connectionFailed() );
		}
	}

	@Override
	protected ObservableModel loadModel( MvcView view ){
		return buildProxyModel( (ProxySettingsPanel) view );
	}

}
