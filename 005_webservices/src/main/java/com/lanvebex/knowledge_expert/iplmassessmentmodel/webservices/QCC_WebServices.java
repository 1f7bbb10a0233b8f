/*
 * Exposes a GET endpoint that gathers the assessment results found for the authenticated caller
 * and returns them as a QCCResultSet. The request is authenticated first, and the resulting
 * context is passed to every lookup. Each PLMAssessmentResult is copied field by field into a
 * QCCResultContent, which is then added to the set. The runtime serialises the set as XML or JSON
 * according to the negotiated media type.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import com.lanvebex.knowledge_expert.iplmassessmentmodel.AssessmentResultUtils;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMAssessmentResult;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMProfile;
import com.lanvebex.platform.restServices.RestService;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/QCC_WS")
public class QCC_WebServices extends RestService {
    @GET
    @Produces({"application/xml", "application/json","application/ds-json"})
    @Path("/GetAssessmentResul")
    public Response Ping(final @Context HttpServletRequest request) {
    	 
        QCCResultContent qccResult=null;
        
        try 
        {
        	// authenticate is inherited from RestService, and its context must be obtained first
        	// because every later lookup takes it.
        	matrix.db.Context ctx = authenticate(request);
            QCCResultSet qccResultSet =new QCCResultSet();   
                 
        	ArrayList <PLMAssessmentResult> listOfResult=AssessmentResultUtils.findAssemmentResult(ctx);
        	for(PLMAssessmentResult oneResult:listOfResult )
        	{
        		qccResult=new QCCResultContent();        	
        		if (qccResult!=null)
        		{	qccResult.setNameContext(oneResult.getNameOfContext(ctx));
        			qccResult.setNameProfile(oneResult.getNameOfProfile(ctx));
        			qccResult.setNameReport(oneResult.getNameOfReport(ctx));
        			qccResult.setDescReport(oneResult.getDescription(ctx));
     			
        			qccResult.setQuality(BigInteger.valueOf(oneResult.getQuality(ctx)));
        			qccResult.setValidation(BigInteger.valueOf(oneResult.getValidation(ctx)));
        			qccResult.setKo(BigInteger.valueOf(oneResult.getTotalKO(ctx)));
        			qccResult.setOk(BigInteger.valueOf(oneResult.getTotalOK(ctx)));
        		
        			// add profile data
                	PLMProfile Profile=oneResult.getProfile(ctx);
                	// Without a profile the three profile fields stay null, but the entry is still
                	// added to the set.
                	if (Profile!=null)
                	{ 
                			qccResult.setProfileDesc(Profile.getDescription(ctx));
                			qccResult.setValType(Profile.getValidationType(ctx));
                			qccResult.setValTarget(Profile.getValueValidation(ctx));
                	}      	    			
        		qccResultSet.getQCCResultContent().add(qccResult);
        		}
        	}
        	
    		  	
			// An empty result list still yields a 200 response whose set holds no entries.
			return Response.ok(qccResultSet).build();
    		
    		
    		
        
        } catch (Exception e) {
            // Any exception thrown while authenticating or reading results ends in a bare 500
            // response with no body and nothing logged.
            return Response.serverError().build();
        }
      
    }
}
