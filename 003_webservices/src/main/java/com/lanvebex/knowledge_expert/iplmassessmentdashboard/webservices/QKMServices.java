/*
 * Exposes one GET endpoint, QKM_WS/QueryExalead, that runs the inherited authenticate check on the
 * request and answers with an empty body declared as JSON. Any exception becomes a bare 500
 * response.
 */
package com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices;

import com.lanvebex.platform.restServices.RestService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/QKM_WS") 
public class QKMServices extends RestService { 
    
    @GET
    @Produces({MediaType.APPLICATION_JSON, "application/ds-json"})
    @Path("/QueryExalead")

    public Response QueryExalead(@Context HttpServletRequest request){
        
        
        StringBuffer res=null;
                
        try {
            
            // If authenticate throws for any reason, the catch below turns it into a 500 response,
            // not a 200.
            authenticate(request);
            
            res=new StringBuffer();
            
                        
            // The buffer is never filled, so success returns status 200 with an empty string body.
            return Response.ok(res.toString()).build();
            
            
        } catch (Exception e) {
            
            e.printStackTrace();
            return Response.serverError().build();
        }
    }
}
