/*
 * Converts transfer objects to BaseModel instances and back, one at a time or as lists. The two
 * class objects come from ClassUtils.getGenericArgumentType, called with this.getClass() and
 * indices 0 and 1. New instances come from ClassUtils.instantiateClass, and subclasses copy the
 * fields in modelToTransferObject and transferObjectToModel.
 */
package br.com.alneno.android.core.assembler;

import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.util.ClassUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public abstract class BaseAssembler<T, M extends BaseModel> {

	/**
	 * Field initializers run during construction, before any subclass constructor body, using the
	 * runtime class of the concrete subclass.
	 */
	private final Class<T> transferObjectClass = ClassUtils.getGenericArgumentType(
			this.getClass(), 0);

	private final Class<M> modelClass = ClassUtils.getGenericArgumentType(
			this.getClass(), 1);

	protected abstract void modelToTransferObject(M model,
			T target);

	public M createModel(T transferObject) {

		M model = ClassUtils.instantiateClass(modelClass);

		transferObjectToModel(transferObject, model);

		return model;
	}

	public T createTransfer(M model) {

		T target = ClassUtils
				.instantiateClass(transferObjectClass);

		modelToTransferObject(model, target);

		return target;
	}

	protected abstract void transferObjectToModel(T transferObject,
			M target);

	public List<M> createListModel(List<T> transfers) {

		List<M> models = new ArrayList<M>();

		// A null list yields an empty ArrayList rather than null; null elements are passed to
		// transferObjectToModel unchanged.
		if (transfers != null) {
			for (T dto : transfers) {
				M model = ClassUtils.instantiateClass(modelClass);
				transferObjectToModel(dto, model);

				models.add(model);
			}
		}

		return models;
	}

	public List<T> createListTransfer(List<M> models) {

		List<T> transfers = new ArrayList<T>();

		if (models != null) {
			for (M model : models) {
				T dto = ClassUtils.instantiateClass(transferObjectClass);
				modelToTransferObject(model, dto);

				transfers.add(dto);
			}
		}

		return transfers;
	}

	/**
	 * Keeps null as null, otherwise trims: "  ab " becomes "ab".
	 */
	protected String limpar(String valor) {
		if (valor != null) {
			return valor.trim();
		}

		return null;
	}

	/**
	 * Converts between java.util.Date and Joda DateTime in both directions, with null in giving
	 * null out.
	 */
	protected DateTime parseDateTime(Date date) {
		if (date != null) {
			return new DateTime(date);
		}

		return null;
	}

	protected Date parseDate(DateTime datetime) {
		if (datetime != null) {
			return datetime.toDate();
		}

		return null;
	}

}
