// Stand-in for the framework's DBConnConfig: what a connection pool connects to.
package com.fenvoza.framework.data;

public class DBConnConfig {
	public String DBType;
	public int InitConnCount;
	public int MaxConnCount;
	/**
	 * A folder for DerbyEmbedded, or a whole JDBC URL.
	 */
	public String DBName;
	public String PoolName;
}
