/*
 * Maps EclipseLink database platform class names to a small enum of server kinds, so code holding
 * a platform name string can branch on server type.
 */
package com.brisarex.qsign.utils;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.platform.database.MySQLPlatform;
import org.eclipse.persistence.platform.database.PostgreSQLPlatform;
import org.eclipse.persistence.platform.database.SQLServerPlatform;
import org.eclipse.persistence.platform.database.oracle.Oracle11Platform;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DatabaseUtils {
    private static final XLogger logger = XLoggerFactory.getXLogger(DatabaseUtils.class);

    public enum DATABASE_SERVER {
		ORACLE, MSSQL, MYSQL, H2DB, POSTGRE
	}
	
	/**
	 * Keys are fully qualified class names and must match exactly: any unlisted name, such as a
	 * subclass or another Oracle platform, returns null. ImmutableMap.of rejects duplicate keys.
	 */
	public static final Map<String, DATABASE_SERVER> serverByPlatform = ImmutableMap.of(Oracle11Platform.class.getName(), DATABASE_SERVER.ORACLE,
       H2Platform.class.getName(), DATABASE_SERVER.H2DB,
       MySQLPlatform.class.getName(), DATABASE_SERVER.MYSQL,
       SQLServerPlatform.class.getName(), DATABASE_SERVER.MSSQL, 
       PostgreSQLPlatform.class.getName(), DATABASE_SERVER.POSTGRE
    );
}
