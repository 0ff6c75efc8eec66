/*
 * Timestamp server dialog with a confirm filter on each server entry. The host must be unique and
 * non-blank, and the user must be non-blank and match an http or https URL pattern. The password,
 * when present, is normalized to a dotted version. The file name and extension paths, when given,
 * must exist on disk.
 */
package app.settings.controllers;

import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import app.resources.application.StringRegistry;

import java.io.File;
import java.util.regex.Pattern;

class ServiceEditValidator extends app.settingsui.TimeStampSettingsController {
	private final Pattern versionPattern = Pattern.compile( "^[0-9]+(\\.[0-9]+)+" );

	final String urlRegex = String.format( "^%s(%s%s?)+$",
		"(https?):\\/\\/",
		"[\\w\\?\\#\\+\\=\\-\\_\\~\\$\\&\\,]",
		"[\\:\\/\\[\\]\\@\\!\\'\\(\\)\\*\\;\\.\\%]"
	);

	private final Pattern urlPattern = Pattern.compile( urlRegex );

	/**
	 * Turns spaces into dots, so "1 2 3" becomes "1.2.3". Input that mixes spaces and dots, such
	 * as "1 2.3", throws a user exception.
	 */
	private static String normalizeVersion( String s ){
		if( s.contains( " " ) && s.contains( "." ) ){
			throw new QSignUserException( StringRegistry.info.invalidVersion() );
		}
		else{
			s = s.replace( " ", "." );
			s = s.trim();
		}
		return s;
	}

	public ServiceEditValidator( final ServerSettingsInterface serverSettings, 
			final TimeStampTableController tableController, final boolean isNewItem ) {
		super( serverSettings );

		((TimeStampSettingsController) getController()).setFilter( new Predicate<ServerSettingsInterface>(){
			@Override
			public boolean apply( ServerSettingsInterface entry ){
				int idx = Lists.transform( tableController.getModel().getItems(),
						item -> ((ServerSettingsInterface) item).getHost() ).indexOf( entry.getHost() );
				if( idx >= 0 ){
					if( isNewItem || !isNewItem && idx != tableController.getView().getSelectedRow() ){
						MessageDialogs.showError( getView(), StringRegistry.info.hostExists() );
						return false;
					}
				}

				if( "".equals( entry.getHost().trim() ) ){
					MessageDialogs.showError( getView(), StringRegistry.info.nameRequired() );
					return false;
				}
				else if( "".equals( entry.getUser().trim() ) ){
					MessageDialogs.showError( getView(), StringRegistry.info.userRequired() );
					return false;
				}
				else if( !urlPattern.matcher( entry.getUser() ).matches() ){
					MessageDialogs.showError( getView(), StringRegistry.info.invalidUrl() );
					return false;
				}
				else if( !Strings.isNullOrEmpty( entry.getPassword().trim() ) ){
					entry.setPassword( normalizeVersion( entry.getPassword() ) );
					if( !versionPattern.matcher( entry.getPassword() ).matches() ){
						MessageDialogs.showError( getView(), StringRegistry.info.invalidVersion() );
						return false;
					}
				}
				if( (entry.getFileName()).trim().length() > 0 && !(new File( entry.getFileName()).exists()) ){
					MessageDialogs.showError( getView(), StringRegistry.info.fileNameNotFound() );
					return false;
				}
				else if( (entry.getExtension()).trim().length() > 0 && !(new File( entry.getExtension()).exists()) ){
					MessageDialogs.showError( getView(), StringRegistry.info.extensionNotFound() );
					return false;
				}
				return true;
			}
		} );
	}

}
