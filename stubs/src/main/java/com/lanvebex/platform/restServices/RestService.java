// Stand-in for the host platform's REST resource base (used by 003 and 005): a plain sign-in that gives
// the user named by the request's Basic authorization a Context on the object store.
package com.lanvebex.platform.restServices;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public class RestService {

    protected matrix.db.Context authenticate(HttpServletRequest request) throws Exception {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
            throw new Exception("not signed in");
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String user = colon < 0 ? pair : pair.substring(0, colon);
        if (user.isEmpty())
            throw new Exception("not signed in");
        return new matrix.db.Context(user, colon < 0 ? "" : pair.substring(colon + 1));
    }
}
