/*
 * Perf type names used as tableConfig keys. ControllerFactory uses them to pick a controller and
 * StatReporter uses them to choose the reported field; the holder classes are empty.
 */
package com.yy.mobile.perf.collect;

public class PerfConstants {
	//报表统计相关
	
	public static class MemoryHolder{
	}
	
	public static class CpuHolder{
	}
	
	public static class FlowHolder{
	}
	
	public static class ThreadHolder{
	}
	
	public static class PerfTypes{
		public static final String CPU_TYPE = "cpu";
		public static final String MEMORY_TYPE = "memory";
		public static final String THREADS_TYPE = "threads";
		public static final String FLOW_TYPE = "flow";
	}
	
}
