/*
 * Checks the administration calls on Engine against a fixture engine. Going by the assertions,
 * that engine holds one table default.T with two rows, the dynamic variables default.limit (int,
 * 10) and default.sub.count (long), and one operator default.filter with property threshold=5. The
 * helpers read, value and status wrap Engine calls so that each test compares plain strings. The
 * changes the tests make (count to 5, threshold to 7) touch no value that another test asserts,
 * and operatorControl leaves the filter STARTED. So no test depends on the order in which the
 * tests run.
 */
package com.tibco.ep.sb.administration.common;

import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.GET_OPERATOR_PROPERTIES_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.INVALID_PATH_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.RESUME_OPERATOR_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.SET_OPERATOR_PROPERTY_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.SHUTDOWN_OPERATOR_ERROR;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.streambase.sb.EntityType;
import com.streambase.sb.client.internal.StorageMethod;
import com.streambase.sb.typecheck.QueryTypecheckInfo.QueryScope;
import com.tibco.ep.sb.administration.common.DynamicVariableResult.DynamicVariableValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class TablesVariablesOperatorsTest extends EngineTestBase {
	/**
	 * Gathers each row the notifier reports as "engine entity row", in the order delivered. A
	 * limit of 0 returns every row, as readTable shows: limit 0 gives both rows and limit 1 gives
	 * only the first.
	 */
	private static List<String> read(String path, Engine.FORMAT format, int limit, String where) throws TargetException {
		List<String> rows = new ArrayList<>();
		// The path is resolved under "default", so "T" reads the table reported as default.T.
		Engine.readTable(ENGINE, "default", path, format, "null", '"', limit, QueryScope.LOCAL, where, new TableRowNotifier() {
			@Override
			public void row(String engineName, String entityName, String row) {
				rows.add(engineName + " " + entityName + " " + row);
			}
		});
		return rows;
	}

	private static String value(String path) throws TargetException {
		// Takes the first match; a full variable path yields just that variable.
		return ((DynamicVariableResult) Engine.findTargets(ENGINE, path, EntityType.DYNVAR)[0]).currentValue;
	}

	private static String status(String operator) throws TargetException {
		return ((OperatorResult) Engine.findTargets(ENGINE, operator, EntityType.OPERATOR)[0]).operatorStatus;
	}

	@Test
	void displayTables() throws Exception {
		// An empty path matches every table in the engine.
		Result[] tables = Engine.findTargets(ENGINE, "", EntityType.TABLE);
		assertArrayEquals(new String[]{"default.T"}, entities(tables));
		TableResult table = (TableResult) tables[0];
		assertEquals("prices", table.tableDescription);
		assertTrue(table.tableShared);
		assertFalse(table.tableDeltaStreamEnabled);
		assertEquals(StorageMethod.MEMORY, table.tableStorageMethod);
		assertEquals("(id int, name string, price double)", table.tableSchema);
		assertEquals("btree:(id int)", table.tablePrimaryIndex);
		assertEquals("hash:(name string)", table.tableSecondaryIndexes);
		assertEquals(2, table.tableCardinality);
		// Looking up the full path as TABLE_CONCRETE finds the same table.
		assertArrayEquals(new String[]{"default.T"}, entities(Engine.findTargets(ENGINE, "default.T", EntityType.TABLE_CONCRETE)));
	}

	@Test
	void readTable() throws Exception {
		// Rows come back in id order as CSV, with no quoting because no value needs it.
		assertEquals(List.of("engine default.T 1,apple,0.5", "engine default.T 2,pear,0.75"), read("T", Engine.FORMAT.csv, 0, ""));
		assertEquals(List.of("engine default.T 1,apple,0.5"), read("T", Engine.FORMAT.csv, 1, ""));
		// The where clause keeps only the pear row, and the JSON keeps id and price as numbers
		// rather than strings.
		assertEquals(List.of("engine default.T {\"id\":2,\"name\":\"pear\",\"price\":0.75}"), read("T", Engine.FORMAT.json, 0, "name == 'pear'"));
		assertEquals("No such table \"X\"", failure(() -> read("X", Engine.FORMAT.csv, 0, "")));
		// A where clause with no operator fails with TargetException instead of returning rows.
		assertThrows(TargetException.class, () -> read("T", Engine.FORMAT.csv, 0, "price"));
	}

	@Test
	void displayDynamicVariables() throws Exception {
		Result[] all = Engine.findTargets(ENGINE, "", EntityType.DYNVAR);
		// An empty path lists variables at every depth, with limit first, so all[0] is limit.
		assertArrayEquals(new String[]{"default.limit", "default.sub.count"}, entities(all));
		DynamicVariableResult limit = (DynamicVariableResult) all[0];
		assertEquals("10", limit.currentValue);
		assertEquals(DynamicVariableValueType.INT, limit.valueType);
		assertEquals(DynamicVariableValueType.LONG, ((DynamicVariableResult) all[1]).valueType);
		// A path that names a container matches the variables under it, the same as the variable's
		// own full path.
		assertArrayEquals(new String[]{"default.sub.count"}, entities(Engine.findTargets(ENGINE, "default.sub", EntityType.DYNVAR)));
		assertArrayEquals(new String[]{"default.sub.count"}, entities(Engine.findTargets(ENGINE, "default.sub.count", EntityType.DYNVAR)));
		assertEquals(format(INVALID_PATH_ERROR, "default.nosuch"), failure(() -> Engine.findTargets(ENGINE, "default.nosuch", EntityType.DYNVAR)));
	}

	@Test
	void setDynamicVariable() throws Exception {
		DynamicVariableResult count = (DynamicVariableResult) Engine.findTargets(ENGINE, "default.sub.count", EntityType.DYNVAR)[0];
		// The value is changed on the result object and the whole result is passed back;
		// setDynamicVariable finds its target from that result.
		count.currentValue = "5";
		Engine.setDynamicVariable(ENGINE, count);
		assertEquals("5", value("default.sub.count"));
		DynamicVariableResult limit = (DynamicVariableResult) Engine.findTargets(ENGINE, "default.limit", EntityType.DYNVAR)[0];
		limit.currentValue = "x";
		// Text that does not parse as the variable's type is rejected, and the variable's name is
		// put before the parse message.
		assertEquals("cannot set limit: \"x\" is not a valid int", failure(() -> Engine.setDynamicVariable(ENGINE, limit)));
		// For a hand-built result, the container and the name are joined into the path reported in
		// the error ("default" + "nosuch.count").
		assertEquals(format(INVALID_PATH_ERROR, "default.nosuch.count"), failure(() -> Engine.setDynamicVariable(ENGINE,
				new DynamicVariableResult(ENGINE, "default", "nosuch.count", "1", DynamicVariableValueType.LONG))));
	}

	@Test
	void displayOperators() throws Exception {
		OperatorResult filter = (OperatorResult) Engine.findTargets(ENGINE, "", EntityType.OPERATOR)[0];
		assertEquals("filter", filter.entityName);
		assertEquals("com.example.Filter", filter.operatorType);
		assertEquals("STARTED", filter.operatorStatus);
		assertEquals("false", filter.operatorClusterAware);
		assertEquals("", filter.adapterFullName);
		// A partial name ("default.fil") still finds the filter operator.
		assertArrayEquals(new String[]{"default.filter"}, entities(Engine.findTargets(ENGINE, "default.fil", EntityType.OPERATOR)));
		assertEquals(format(INVALID_PATH_ERROR, "default.map"), failure(() -> Engine.findTargets(ENGINE, "default.map", EntityType.OPERATOR)));
	}

	@Test
	void operatorControl() throws Exception {
		// Each control call returns the operator's new status; status() confirms that the engine
		// holds it.
		assertEquals(Optional.of("SUSPENDED"), Engine.suspendOperator(ENGINE, "default", "filter", false));
		assertEquals("SUSPENDED", status("default.filter"));
		assertEquals(Optional.of("STARTED"), Engine.resumeOperator(ENGINE, "default", "filter", false));
		assertEquals(Optional.of("SHUTDOWN"), Engine.shutdownOperator(ENGINE, "default", "filter", false));
		assertEquals("SHUTDOWN", status("default.filter"));
		assertEquals(Optional.of("STARTED"), Engine.restartOperator(ENGINE, "default", "filter", false));
		assertEquals("STARTED", status("default.filter"));
		// With the last argument false, a missing operator fails with a message that names the
		// operator and the cause.
		assertEquals(format(SHUTDOWN_OPERATOR_ERROR, "map", "no operator default.map"), failure(() -> Engine.shutdownOperator(ENGINE, "default", "map", false)));
		assertEquals(format(RESUME_OPERATOR_ERROR, "map", "no operator default.map"), failure(() -> Engine.resumeOperator(ENGINE, "default", "map", false)));
		// With the last argument true, the same missing operator gives an empty Optional instead
		// of a failure.
		assertEquals(Optional.empty(), Engine.suspendOperator(ENGINE, "default", "map", true));
	}

	@Test
	void operatorPropertiesAndType() throws Exception {
		Engine engine = Engine.findEngines(ENGINE)[0];
		// Properties come back as "name=value" strings.
		assertArrayEquals(new String[]{"threshold=5"}, engine.getOperatorProperties("default.filter", false));
		engine.setOperatorProperty("default.filter", "threshold", "7", false);
		assertArrayEquals(new String[]{"threshold=7"}, engine.getOperatorProperties("default.filter", false));
		assertEquals("com.example.Filter", engine.getOperatorType("default", "filter"));
		assertEquals(format(GET_OPERATOR_PROPERTIES_ERROR, "default.map", "no operator default.map"),
				failure(() -> engine.getOperatorProperties("default.map", false)));
		// Setting a property the operator lacks fails, naming the property, the operator and the
		// cause.
		assertEquals(format(SET_OPERATOR_PROPERTY_ERROR, "size", "default.filter", "operator default.filter has no property size"),
				failure(() -> engine.setOperatorProperty("default.filter", "size", "1", false)));
		// A type lookup on a missing operator fails with a fixed message built from the full path.
		assertEquals("Error getting operator 'default.map''s type", failure(() -> engine.getOperatorType("default", "map")));
	}
}
