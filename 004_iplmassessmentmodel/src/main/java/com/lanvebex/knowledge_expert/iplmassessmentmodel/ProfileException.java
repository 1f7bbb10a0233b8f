/*
 * Checked exception for profile errors; it carries only a message, which it hands to
 * FrameworkException.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.util.FrameworkException;

/**
 * Profile exception class.
 *
 */
public class ProfileException extends FrameworkException{
	private static final long serialVersionUID = 3184996747788670652L;

	public ProfileException(String msg) {
		super(msg);
	}
}
