/*
 * Declares an empty public class with no fields or methods.
 */
package kr.co.ixtevio.kasi;

public class DataBindingTriggerClass {
}
