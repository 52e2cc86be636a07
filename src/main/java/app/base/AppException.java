/*
 * Defines the abstract checked exception base for application error types.
 */
package app.base;

public abstract class AppException extends Exception {}
