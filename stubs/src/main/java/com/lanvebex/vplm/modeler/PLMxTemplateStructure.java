/*
 * Stand-in for the host platform's template structure: the templates a modeler creates together.
 * The rule editor adds none to it (its reference template is created on its own), so creating the
 * structure creates nothing.
 */
package com.lanvebex.vplm.modeler;

public class PLMxTemplateStructure {
}
