/* Stand-in for the host platform's security token of the rule modelers. */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public class PLMxRuleSecurityToken {

	public static IPLMSecurityToken token = new IPLMSecurityToken() {
	};
}
