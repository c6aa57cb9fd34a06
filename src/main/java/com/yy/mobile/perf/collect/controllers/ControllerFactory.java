/*
 * Maps a perf type string to a new controller for that type, wired to the given listener. Unknown
 * or null types yield null, which callers skip.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfConstants.PerfTypes;
import com.yy.mobile.perf.collect.PerfUtils;

public class ControllerFactory {
	public static ControllerBase createController(String perfType, ControllerBase.MonitorListener listener){
		ControllerBase ret = null;
		
		if(PerfUtils.isEqual(perfType, PerfTypes.CPU_TYPE)){
			ret = new CpuController(listener);
		}else if(PerfUtils.isEqual(perfType, PerfTypes.THREADS_TYPE)){
			ret = new ThreadController(listener);
		}else if(PerfUtils.isEqual(perfType, PerfTypes.MEMORY_TYPE)){
			ret = new MemoryController(listener);
		}else if(PerfUtils.isEqual(perfType, PerfTypes.FLOW_TYPE)){
			ret = new FlowController(listener);
		}
		
		return ret;
	}
}
