package SourceFile;

import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.Tapestry;
import org.apache.tapestry.engine.ExternalService;

/**
 * The external service of the survey portal, under the name its links use ("app?service=pex/Page&sp=...").
 */
public class PortalExternalService extends ExternalService {

	public String getName() {
		return "pex";
	}

	/** The sp values as they stand in the link (ids and encrypted tokens), not unsqueezed. */
	protected Object[] getParameters(IRequestCycle cycle) {
		return cycle.getRequestContext().getParameters(Tapestry.PARAMETERS_QUERY_PARAMETER_NAME);
	}
}
