/*
 * An empty class with no fields, constructor parameters or methods, so instances carry no data.
 */
package normeto.plus.activities.interactors.events

class UpdateFindDeceiversTimeStamp
