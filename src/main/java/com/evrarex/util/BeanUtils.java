/*
 * Reflection helpers that call methods and read or write int and boolean bean properties by name.
 * callMethod matches public methods by name and by the runtime classes of the arguments. The
 * property accessors build getX and setX names through getGetterMethod and getSetterMethod and
 * look them up with Class.getMethod, so only public methods, inherited ones included, are found.
 */
package com.evrarex.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

public abstract class BeanUtils{
	/**
	 * With the private constructor no instance can be created; all members are static.
	 */
	private BeanUtils(){}
	
    /**
	 * Calls the corresponding to supplied arguments method of object
	 * @param obj Object to call method on;
	 * @param methodName Name of method to call;
	 * @param params Parameters of the method
	 * @throws NoSuchMethodException if appropriate method not found
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException
	 * @throws NullPointerException if Value of the parameter is null 
	 * @return result of method execution or null
	 */
	public static Object callMethod(Object obj, String methodName, Object[] params) 
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, NullPointerException{
		// Matching uses each argument's runtime class, so a null has no type to match and is
		// rejected below.
		Class [] paramTypes = new Class[params.length];
		for(int i=0; i<params.length; i++){
			if( params[i] == null ){
				String msg = MessageFormat.format("Parameter \"{0}\" has null value. Nulls are not allowed in parameter array", new String[]{String.valueOf(i)});
				throw new NullPointerException(msg);
			}			
			paramTypes[i] = params[i].getClass();
		}
		Class objClass = obj.getClass();
		
		Method method = null;
		// getMethods returns public methods only, including inherited ones.
		Method[] methods = objClass.getMethods();
		mainloop:
		for(int i=0; i<methods.length; i++){
			if( methodName.equals(methods[i].getName()) ){
				Class [] curTypes = methods[i].getParameterTypes();
				// Overloads with a different number of parameters are skipped.
				if( curTypes.length != paramTypes.length ) continue;
				for(int j=0; j<curTypes.length; j++){
					// isAssignableFrom accepts supertypes and interfaces of each argument class,
					// so an Integer argument matches a Number or Object parameter. A primitive int
					// parameter does not match, because the argument's class is Integer.
					if( ! curTypes[j].isAssignableFrom(paramTypes[j]) ) continue mainloop;
				}
				// all params are suited
				method = methods[i]; break;
			}
		}
		if( method != null ){
			// Exceptions thrown by the called method arrive wrapped in InvocationTargetException.
			return method.invoke(obj, params);
		} else{
			String msg = MessageFormat.format("No approptiate method found with name \"{0}\"", new String[]{methodName});
			throw new NoSuchMethodException(msg);
		}		
	}
	
	/**
	 * Get the value of interger property
	 */
	
	public static int getIntValue(Object obj, String propertyName) 
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException{
		Method getter = getGetterMethod(obj.getClass(), propertyName);
		// Accepts both int and Integer return types; invoke boxes a primitive result, so the cast
		// below works for either.
		if( !Integer.class.equals(getter.getReturnType()) && ! int.class.equals(getter.getReturnType()) ){
			throw new IllegalArgumentException("Object has no getter method with int or Integer return value");
		}
		Integer value = (Integer) getter.invoke(obj);
		return value.intValue();
	}
	
	/**
	 * Sets the value of interger property
	 */
	public static void setIntValue(Object obj, String propertyName, int value) 
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException{
		Method setter = null;
		try{
			// Tries setX(int) first and falls back to setX(Integer); if neither exists, the second
			// NoSuchMethodException propagates.
			setter = getSetterMethod(obj.getClass(), propertyName, Integer.TYPE);
		} catch(NoSuchMethodException ex){
			setter = getSetterMethod(obj.getClass(), propertyName, Integer.class);
		}
		// The boxed value is passed; invoke unboxes it for an int parameter.
		setter.invoke(obj, new Integer(value));
	}
	
	/**
	 * Get the value of boolean property
	 */
	public static boolean getBooleanValue(Object obj, String propertyName) 
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException{
		Method getter = getGetterMethod(obj.getClass(), propertyName);
		if( !Boolean.class.equals(getter.getReturnType()) && ! boolean.class.equals(getter.getReturnType()) ){
			throw new IllegalArgumentException("Object has no getter method with int or Integer return value");
		}
		Boolean value = (Boolean) getter.invoke(obj);
		return value.booleanValue();
	}
	
	/**
	 * Sets the value of boolean property
	 */
	public static void setBooleanValue(Object obj, String propertyName, boolean value) 
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException{
		Method setter = null;
		try{
			// Same fallback as setIntValue: primitive boolean first, then Boolean.
			setter = getSetterMethod(obj.getClass(), propertyName, Boolean.TYPE);
		} catch(NoSuchMethodException ex){
			setter = getSetterMethod(obj.getClass(), propertyName, Boolean.class);
		}
		setter.invoke(obj, new Boolean(value));
	}
	
	public static Method getGetterMethod(Class objClass, String propertyName)
	throws IllegalArgumentException, NoSuchMethodException{
		if( propertyName.length() < 1 ) throw new IllegalArgumentException("Property name must not be empty");
		// Property "count" gives "getCount"; only the first character is upper-cased and the rest
		// is kept as given.
		String strGetterName = new StringBuffer().append("get").append(Character.toUpperCase(propertyName.charAt(0))).append(propertyName.substring(1)).toString();
		// Finds only a public method with no parameters; no "is" prefix is tried for booleans.
		Method getter = objClass.getMethod(strGetterName, new Class[]{});
		return getter;
	}
	
	public static Method getSetterMethod(Class objClass, String propertyName, Class paramType)
	throws NoSuchMethodException{
		if( propertyName.length() < 1 ) throw new IllegalArgumentException("Property name must not be empty");
		String strSetterName = new StringBuffer().append("set").append(Character.toUpperCase(propertyName.charAt(0))).append(propertyName.substring(1)).toString();
		// The parameter type must match exactly, which is why the setters try the primitive and
		// the boxed type separately.
		return objClass.getMethod(strSetterName, new Class[]{paramType});
	}	
}
