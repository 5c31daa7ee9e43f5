/*
 * Reads and writes rows of Sugar-annotated models straight through the SQLiteDatabase held by
 * SugarContext, which getDatabase reaches by reflection. On the instance side, save and update
 * turn the persisted fields into ContentValues with Sugar's ReflectionUtil. On the static side,
 * find, count and the deletes map a class to its table with NamingHelper, and carregar rebuilds
 * each row as a new instance. The id column is matched ignoring case and filled by setId, so its
 * Java type decides how it is read. Select holds where, args, order and limit until list, first or
 * count passes them to find or count.
 */
package br.com.alneno.android.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import br.com.alneno.android.core.util.ClassUtils;

import com.orm.SugarContext;
import com.orm.SugarDb;
import com.orm.util.NamingHelper;
import com.orm.util.ReflectionUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base dos models (@Table) gravados no banco do Sugar.
 *
 * O Sugar 1.5 nao carrega nem grava os ids destes models (procura a coluna "id" diferenciando
 * maiusculas e forca o id para Long), por isso as linhas sao lidas e gravadas aqui, no proprio
 * banco do Sugar, dentro das transacoes do SugarTransactionHelper.
 *
 * @param <ID> Long, String ou Object
 */
public abstract class BaseModel<ID> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Matched ignoring case, both against each field's SQL name and against the cursor's column
	 * names.
	 */
	private static final String COLUNA_ID = "id";

	public abstract ID getId();

	public abstract void setId(ID id);


	/**
	 * Inclui (ou substitui) a linha; um id Long nulo recebe o rowid gerado.
	 */
	@SuppressWarnings("unchecked")
	public long save() {
		// CONFLICT_REPLACE removes any row that clashes on a unique or primary key before
		// inserting, so saving a model whose id already exists overwrites that row. The result is
		// the new rowid, or -1 when the insert fails.
		long rowId = getDatabase().insertWithOnConflict(getTabela(getClass()), null, getValores(), SQLiteDatabase.CONFLICT_REPLACE);
		// Only a Long id is filled from the rowid; a null String or Object id stays null.
		// getCampoId throws IllegalStateException when no field maps to the id column.
		if (getId() == null && getCampoId(getClass()).getType() == Long.class) {
			((BaseModel<Long>) this).setId(rowId);
		}
		return rowId;
	}

	/**
	 * Altera a linha deste id; sem linha alterada, inclui.
	 */
	public long update() {
		int alterados = getDatabase().update(getTabela(getClass()), getValores(), COLUNA_ID + " = ?", new String[]{String.valueOf(getId())});
		// Returns the number of changed rows, or, when none matched, the rowid that save returns.
		// For example, one matching row gives 1, and no match gives the inserted rowid.
		return alterados > 0 ? alterados : save();
	}

	public static <T> List<T> find(Class<T> tipo, String where, String... args) {
		return find(tipo, where, args, null, null, null);
	}

	public static <T> List<T> find(Class<T> tipo, String where, String[] args, String groupBy, String orderBy, String limit) {
		List<T> lista = new ArrayList<>();
		// Null columns selects every column. Try-with-resources closes the cursor even when
		// carregar throws.
		try (Cursor cursor = getDatabase().query(getTabela(tipo), null, where, args, groupBy, null, orderBy, limit)) {
			while (cursor.moveToNext()) {
				lista.add(carregar(tipo, cursor));
			}
		}
		return lista;
	}

	public static long count(Class<?> tipo, String where, String... args) {
		return count(tipo, where, args, null, null, null);
	}

	/**
	 * Com groupBy, conta os grupos.
	 */
	public static long count(Class<?> tipo, String where, String[] args, String groupBy, String orderBy, String limit) {
		// Each inner row yields the constant 1, so the outer count(*) counts result rows. With
		// groupBy, each group counts once, and limit caps the count: 10 rows in 3 groups with
		// limit "2" give 2.
		String sql = SQLiteQueryBuilder.buildQueryString(false, getTabela(tipo), new String[]{"1"}, where, groupBy, null, orderBy, limit);
		// The args bind to the placeholders of where, because the outer select adds none of its
		// own.
		return DatabaseUtils.longForQuery(getDatabase(), "select count(*) from (" + sql + ")", args);
	}

	public static <T> int deleteAll(Class<T> tipo, String where, String... args) {
		return getDatabase().delete(getTabela(tipo), where, args);
	}

	public static <T> int deleteInTx(Collection<T> modelos) {
		SQLiteDatabase database = getDatabase();
		int excluidos = 0;
		// All deletes commit together: if any delete throws, endTransaction runs without
		// setTransactionSuccessful and rolls them all back. Each element must be a BaseModel, or
		// the cast throws ClassCastException.
		database.beginTransaction();
		try {
			for (T modelo : modelos) {
				excluidos += database.delete(getTabela(modelo.getClass()), COLUNA_ID + " = ?",
						new String[]{String.valueOf(((BaseModel<?>) modelo).getId())});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return excluidos;
	}

	/**
	 * Primeira coluna da primeira linha do select; nulo vale 0.
	 */
	public static long countQuery(String sql, String... args) {
		// A select that returns no row throws SQLiteDoneException from longForQuery instead of
		// giving 0.
		return DatabaseUtils.longForQuery(getDatabase(), sql, args);
	}


	private ContentValues getValores() {
		ContentValues valores = new ContentValues();
		for (Field campo : ReflectionUtil.getTableFields(getClass())) {
			ReflectionUtil.addFieldValueToColumn(valores, campo, this, null);
		}
		return valores;
	}

	private static <T> T carregar(Class<T> tipo, Cursor cursor) {
		// The class needs a no-argument constructor; if it has none, instantiateClass wraps the
		// reflective failure in a RuntimeException.
		T modelo = ClassUtils.instantiateClass(tipo);
		for (Field campo : ReflectionUtil.getTableFields(tipo)) {
			// The id field is filled by setId; every other field is left to Sugar's cursor
			// mapping.
			if (COLUNA_ID.equalsIgnoreCase(NamingHelper.toSQLName(campo))) {
				setId(campo, modelo, cursor);
			} else {
				ReflectionUtil.setFieldValueFromCursor(cursor, campo, modelo);
			}
		}
		return modelo;
	}

	private static void setId(Field campo, Object modelo, Cursor cursor) {
		String[] colunas = cursor.getColumnNames();
		for (int i = 0; i < colunas.length; i++) {
			// When the id column is null, the field keeps the value the constructor gave it.
			if (COLUNA_ID.equalsIgnoreCase(colunas[i]) && !cursor.isNull(i)) {
				// A Long field is read as a long and a String field as text. An Object field
				// depends on the stored SQLite type: integer 42 gives Long 42, while text '42'
				// gives the String "42".
				boolean numerico = campo.getType() == Long.class
						|| (campo.getType() == Object.class && cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER);
				try {
					campo.setAccessible(true);
					campo.set(modelo, numerico ? (Object) cursor.getLong(i) : cursor.getString(i));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static Field getCampoId(Class<?> tipo) {
		for (Field campo : ReflectionUtil.getTableFields(tipo)) {
			if (COLUNA_ID.equalsIgnoreCase(NamingHelper.toSQLName(campo))) {
				return campo;
			}
		}
		throw new IllegalStateException(tipo.getName() + " sem coluna id");
	}

	private static String getTabela(Class<?> tipo) {
		return NamingHelper.toSQLName(tipo);
	}

	/**
	 * O banco aberto pelo SugarContext, o mesmo das transacoes do SugarTransactionHelper.
	 */
	private static SQLiteDatabase getDatabase() {
		try {
			// Looked up by name and made accessible on every call; a missing method or a failed
			// invoke becomes an IllegalStateException.
			Method getSugarDb = SugarContext.class.getDeclaredMethod("getSugarDb");
			getSugarDb.setAccessible(true);
			return ((SugarDb) getSugarDb.invoke(SugarContext.getSugarContext())).getDB();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Consulta de models na forma do com.orm.query.Select, carregada por BaseModel.
	 */
	public static class Select<T> {

		private final Class<T> tipo;
		/**
		 * The where text and its args are null until where is called, which selects all rows.
		 */
		private String where;
		private String[] args;
		private String orderBy;
		/**
		 * Passed to SQLite as text, as in "10" or "5,10".
		 */
		private String limit;

		private Select(Class<T> tipo) {
			this.tipo = tipo;
		}

		public static <T> Select<T> from(Class<T> tipo) {
			return new Select<>(tipo);
		}

		public Select<T> where(String where, String... args) {
			this.where = where;
			this.args = args;
			return this;
		}

		public Select<T> orderBy(String orderBy) {
			this.orderBy = orderBy;
			return this;
		}

		public Select<T> limit(String limit) {
			this.limit = limit;
			return this;
		}

		public List<T> list() {
			return find(tipo, where, args, null, orderBy, limit);
		}

		public T first() {
			// Asks for a single row whatever limit was set, and returns null when nothing matches.
			List<T> lista = find(tipo, where, args, null, orderBy, "1");
			return lista.isEmpty() ? null : lista.get(0);
		}

		public long count() {
			// Uses only where and args; the Select's orderBy and limit do not reach the count.
			return BaseModel.count(tipo, where, args);
		}
	}
}
