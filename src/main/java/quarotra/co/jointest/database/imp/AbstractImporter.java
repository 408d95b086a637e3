/*
 * Empty base type with no members, which ExcelImporter extends.
 */
package quarotra.co.jointest.database.imp;

public class AbstractImporter {



}
