/*
 * Runs a manual load of sample/tables.xml through TableManagerImpl, with the Test instance serving
 * as the data source; its data-source methods return null or do nothing.
 */
package unitTest;

import br.com.meldaria.mge.table.client.ColumnDataSource;
import br.com.meldaria.mge.table.client.TableDataSource;
import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.mbean.TableManagerImpl;

public class Test implements TableDataSource, ColumnDataSource
{
	public static void main(String[] args)
	{
		Test test = new Test();
		
		try
		{
			TableManager  t = new TableManagerImpl();
			t.setTableDataSource(test);
			// The resource is looked up from the classpath root; if it is absent,
			// getResourceAsStream returns null.
			t.loadConfiguration(test.getClass().getClassLoader().getResourceAsStream("sample/tables.xml"));
		}
		catch (Exception e)
		{
			// Any failure, including a parse error, is printed and main returns normally.
			e.printStackTrace();
		}
	}

	@Override
	public String getTableDefinition(String tableID, int userCode) throws Exception
	{
		return null;
	}

	@Override
	public void saveTableDefinition(String tableID, int userCode, String tableDefinition) throws Exception
	{
	}

	@Override
	public Object getColumnValue(Object rowObject, String propertyName) throws Exception
	{
		return null;
	}

}
