// Stand-in for the engine runtime: a JDBC data source of the engine's environment. A served JDBC driver
// does the database work.
package com.streambase.sb.jdbc;

import com.streambase.sb.StreamBaseException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named JDBC URL and the connections open through it.
 */
public class DataSourceInfo {
	private final String name;
	private final String url;
	private final boolean share;
	private final boolean pool;
	private final List<Connection> open = new CopyOnWriteArrayList<>();

	/** A data source with its share and pool flags. */
	public DataSourceInfo(String name, String url, boolean share, boolean pool) {
		this.name = name;
		this.url = url;
		this.share = share;
		this.pool = pool;
	}

	/** The name. */
	public String getDataSourceName() {
		return name;
	}

	/** Opens a connection, as an application's JDBC operator does. */
	public Connection getConnection() throws SQLException {
		Connection connection = DriverManager.getConnection(url);
		open.add(connection);
		return connection;
	}

	/** The open connections. */
	public List<Connection> getOpenConnections() {
		return open;
	}

	/** Whether operators share connections. */
	public boolean shareConnections() {
		return share;
	}

	/** Whether connections are pooled. */
	public boolean poolConnections() {
		return pool;
	}

	/** Closes the connection for real. */
	public void actuallyReleaseConnection(Connection connection) throws StreamBaseException {
		try {
			connection.close();
			open.remove(connection);
		} catch (SQLException e) {
			throw new StreamBaseException("cannot close a connection of " + name + ": " + e.getMessage(), e);
		}
	}
}
