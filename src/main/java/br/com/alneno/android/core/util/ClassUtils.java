package br.com.alneno.android.core.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtils {

	/**
	 * O argumento de tipo de numero index da superclasse generica de clazz, subindo pelas
	 * superclasses ate achar uma classe.
	 */
	@SuppressWarnings("unchecked")
	public static <C> Class<C> getGenericArgumentType(Class<?> clazz, int index) {
		for (Class<?> classe = clazz; classe != null; classe = classe.getSuperclass()) {
			Type superclasse = classe.getGenericSuperclass();
			if (superclasse instanceof ParameterizedType) {
				Type argumento = ((ParameterizedType) superclasse).getActualTypeArguments()[index];
				if (argumento instanceof Class) {
					return (Class<C>) argumento;
				}
			}
		}
		return null;
	}

	public static <C> C instantiateClass(Class<C> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Nao foi possivel instanciar " + clazz.getName(), e);
		}
	}
}
