/*
 * Names the four directions top, bottom, left and right.
 */
package kd.bos.datamodel.meta.element.pdm;

public enum  LineDirection {
   top, bottom, left, right;
}
