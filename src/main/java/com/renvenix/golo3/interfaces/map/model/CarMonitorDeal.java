/*
 * Keeps one running vehicle-status snapshot and merges each new status report into it field by
 * field. The first report, passed with first set to true, becomes the snapshot itself and has
 * every per-field timestamp set to the current clock time. Each later report goes through
 * updateCarPerState once per field: a non-empty value replaces the stored one and restarts that
 * field's clock, while an empty value is ignored until at least 60 seconds have passed since the
 * field's stored time. The showMonitor flag is copied on every call, and the same snapshot object
 * is returned each time.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;

public class CarMonitorDeal {

	/**
	 * The merged snapshot shared across calls; null until a call with first set to true, and
	 * updated in place on every later call rather than replaced.
	 */
	private TrackStatusInfo lastCarMonitorBean;

	/**
	 *@Title updateCurrentCarMonitor
	 *@param carMonitor 新上报的车况
	 *@param first 是否第一次上报
	 *@return 合并后的车况
	 */
	public TrackStatusInfo updateCurrentCarMonitor(TrackStatusInfo carMonitor,boolean first){
		
		// Read once so that every field updated in this call, and every timestamp stamped on a
		// first call, gets the same instant.
		long currTime = System.currentTimeMillis();
		GoloLog.v("golo","updateCurrentCarMonitor::"+first, null);
		// Callers must pass true before any false call: with first false the else branch reads
		// lastCarMonitorBean, which is still null on a fresh instance and would throw
		// NullPointerException.
		if (first) {			
			//第一次上报直接拷贝
			GoloLog.v("golo","updateCurrentCarMonitor0000000::"+carMonitor.getMonwatertemp()+carMonitor.toString());
			// Stores the caller's object itself, not a copy, so the setters below and every later
			// merge also change the object the caller passed in.
			lastCarMonitorBean = carMonitor;
			//处理时间
			lastCarMonitorBean.setAppmonvoltageTime(currTime);
			lastCarMonitorBean.setMacceleratorfootboarddepthTime(currTime);
			lastCarMonitorBean.setMdelaytimeTime(currTime);
			lastCarMonitorBean.setMofflinecurtimeTime(currTime);
			lastCarMonitorBean.setMonabsTime(currTime);
			lastCarMonitorBean.setMonacceleratorTime(currTime);
			lastCarMonitorBean.setMonaddmileageTime(currTime);
			lastCarMonitorBean.setMonairconditionTime(currTime);
			lastCarMonitorBean.setMonairflowTime(currTime);
			lastCarMonitorBean.setMonairinflowtempTime(currTime);
			lastCarMonitorBean.setMonbackdoorTime(currTime);
			lastCarMonitorBean.setMonbrakelampTime(currTime);
			lastCarMonitorBean.setMoncarlockTime(currTime);
			lastCarMonitorBean.setMoncarspeedTime(currTime);
			lastCarMonitorBean.setMondippedheadlampTime(currTime);
			lastCarMonitorBean.setMonecmTime(currTime);
			lastCarMonitorBean.setMonenginespeedTime(currTime);
			lastCarMonitorBean.setMonfoglampTime(currTime);
			lastCarMonitorBean.setMongearsTime(currTime);
			lastCarMonitorBean.setMonhazardlampTime(currTime);
			lastCarMonitorBean.setMonhighbeamlampTime(currTime);
			lastCarMonitorBean.setMonleftbackdoorTime(currTime);
			lastCarMonitorBean.setMonleftfrontdoorTime(currTime);
			lastCarMonitorBean.setMonmileageidTime(currTime);
			lastCarMonitorBean.setMonodometerTime(currTime);
			lastCarMonitorBean.setMonoilaverageTime(currTime);
			lastCarMonitorBean.setMonoilinstantaneousTime(currTime);
			lastCarMonitorBean.setMonoilpercentTime(currTime);
			lastCarMonitorBean.setMonparkingTime(currTime);
			lastCarMonitorBean.setMonremaimileageTime(currTime);
			lastCarMonitorBean.setMonremainoilTime(currTime);
			lastCarMonitorBean.setMonrightbackdoorTime(currTime);
			lastCarMonitorBean.setMonrightfrontdoorTime(currTime);
			lastCarMonitorBean.setMonseatbeltTime(currTime);
			lastCarMonitorBean.setMonsidelampTime(currTime);
			lastCarMonitorBean.setMonsrsTime(currTime);
			lastCarMonitorBean.setMonturnleftlampTime(currTime);
			lastCarMonitorBean.setMonturnrightlampTime(currTime);
			lastCarMonitorBean.setMonuseoilsumTime(currTime);
			lastCarMonitorBean.setMonvoltageTime(currTime);
			lastCarMonitorBean.setMonwatertempTime(currTime);
			lastCarMonitorBean.setMonwindscreenwiperTime(currTime);
			
		}else {
			// Each block below follows the same pattern for one field: updateCarPerState picks the
			// value and time to keep from the incoming value, the stored value and the stored
			// time, and both are written back to the snapshot. Example: stored "12.5" at time T
			// and an empty incoming value at T+30 s give time -30, so "12.5" and T are kept; an
			// empty value at T+61 s gives 1, so the empty value and the new time are stored.
			CarPerStatus carPerStatus =  updateCarPerState(
					carMonitor.getAppmonvoltage(),
					lastCarMonitorBean.getAppmonvoltage(), currTime,
					lastCarMonitorBean.getAppmonvoltageTime());
			// The time comes from carPerStatus rather than currTime because a held-off empty value
			// keeps the old time, so the 60-second window keeps counting from the last stored
			// time.
			lastCarMonitorBean.setAppmonvoltageTime(carPerStatus.newTime);
			lastCarMonitorBean.setAppmonvoltage(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMacceleratorfootboarddepth(),
					lastCarMonitorBean.getMacceleratorfootboarddepth(),
					currTime,
					lastCarMonitorBean.getMacceleratorfootboarddepthTime());
			lastCarMonitorBean
					.setMacceleratorfootboarddepthTime(carPerStatus.newTime);
			lastCarMonitorBean
					.setMacceleratorfootboarddepth(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(carMonitor.getMdelaytime(),
					lastCarMonitorBean.getMdelaytime(), currTime,
					lastCarMonitorBean.getMdelaytimeTime());
			lastCarMonitorBean.setMdelaytimeTime(carPerStatus.newTime);
			lastCarMonitorBean.setMdelaytime(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMofflinecurtime(),
					lastCarMonitorBean.getMofflinecurtime(), currTime,
					lastCarMonitorBean.getMofflinecurtimeTime());
			lastCarMonitorBean.setMofflinecurtimeTime(carPerStatus.newTime);
			lastCarMonitorBean.setMofflinecurtime(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonabs(), lastCarMonitorBean.getMonabs(),
					currTime, lastCarMonitorBean.getMonabsTime());
			lastCarMonitorBean.setMonabsTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonabs(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonaccelerator(),
					lastCarMonitorBean.getMonaccelerator(), currTime,
					lastCarMonitorBean.getMonacceleratorTime());
			lastCarMonitorBean.setMonacceleratorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonaccelerator(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonaddmileage(),
					lastCarMonitorBean.getMonaddmileage(), currTime,
					lastCarMonitorBean.getMonaddmileageTime());
			lastCarMonitorBean.setMonaddmileageTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonaddmileage(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonaircondition(),
					lastCarMonitorBean
							.getMonaircondition(), currTime,
					lastCarMonitorBean.getMonairconditionTime());
			lastCarMonitorBean.setMonairconditionTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonaircondition(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonairflow(),
					lastCarMonitorBean
							.getMonairflow(), currTime,
					lastCarMonitorBean.getMonairflowTime());
			lastCarMonitorBean.setMonairflowTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonairflow(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonairinflowtemp(),
					lastCarMonitorBean
							.getMonairinflowtemp(), currTime,
					lastCarMonitorBean.getMonairinflowtempTime());
			lastCarMonitorBean.setMonairinflowtempTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonairinflowtemp(carPerStatus.newValue);

			// A repeated, unchanged non-empty value is still treated as new: it replaces the
			// stored copy and restarts this field's window, since no comparison with the stored
			// value is made.
			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonbackdoor(),
					lastCarMonitorBean
							.getMonbackdoor(), currTime,
					lastCarMonitorBean.getMonbackdoorTime());
			lastCarMonitorBean.setMonbackdoorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonbackdoor(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonbrakelamp(),
					lastCarMonitorBean
							.getMonbrakelamp(), currTime,
					lastCarMonitorBean.getMonbrakelampTime());
			lastCarMonitorBean.setMonbrakelampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonbrakelamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMoncarlock(),
					lastCarMonitorBean
							.getMoncarlock(), currTime,
					lastCarMonitorBean.getMoncarlockTime());
			lastCarMonitorBean.setMoncarlockTime(carPerStatus.newTime);
			lastCarMonitorBean.setMoncarlock(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMoncarspeed(),
					lastCarMonitorBean
							.getMoncarspeed(), currTime,
					lastCarMonitorBean.getMoncarspeedTime());
			lastCarMonitorBean.setMoncarspeedTime(carPerStatus.newTime);
			lastCarMonitorBean.setMoncarspeed(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMondippedheadlamp(),
					lastCarMonitorBean
							.getMondippedheadlamp(), currTime,
					lastCarMonitorBean.getMondippedheadlampTime());
			lastCarMonitorBean.setMondippedheadlampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMondippedheadlamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonecm(),
					lastCarMonitorBean.getMonecm(),
					currTime, lastCarMonitorBean.getMonecmTime());
			lastCarMonitorBean.setMonecmTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonecm(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonenginespeed(),
					lastCarMonitorBean
							.getMonenginespeed(), currTime,
					lastCarMonitorBean.getMonenginespeedTime());
			lastCarMonitorBean.setMonenginespeedTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonenginespeed(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonfoglamp(),
					lastCarMonitorBean.getMonfoglamp(),
					currTime, lastCarMonitorBean.getMonfoglampTime());
			lastCarMonitorBean.setMonfoglampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonfoglamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMongears(),
					lastCarMonitorBean.getMongears(), currTime,
					lastCarMonitorBean.getMongearsTime());
			lastCarMonitorBean.setMongearsTime(carPerStatus.newTime);
			lastCarMonitorBean.setMongears(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonhazardlamp(),
					lastCarMonitorBean
							.getMonhazardlamp(), currTime,
					lastCarMonitorBean.getMonhazardlampTime());
			lastCarMonitorBean.setMonhazardlampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonhazardlamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonhighbeamlamp(),
					lastCarMonitorBean
							.getMonhighbeamlamp(), currTime,
					lastCarMonitorBean.getMonhighbeamlampTime());
			lastCarMonitorBean.setMonhighbeamlampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonhighbeamlamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonleftbackdoor(),
					lastCarMonitorBean
							.getMonleftbackdoor(), currTime,
					lastCarMonitorBean.getMonleftbackdoorTime());
			lastCarMonitorBean.setMonleftbackdoorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonleftbackdoor(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonleftfrontdoor(),
					lastCarMonitorBean
							.getMonleftfrontdoor(), currTime,
					lastCarMonitorBean.getMonleftfrontdoorTime());
			lastCarMonitorBean.setMonleftfrontdoorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonleftfrontdoor(carPerStatus.newValue);

			// Fields are independent: an empty value here is held or accepted only by this field's
			// own timestamp, whatever the other fields of the same report contain.
			carPerStatus =  updateCarPerState(
					carMonitor.getMonmileageid(),
					lastCarMonitorBean.getMonmileageid(),
					currTime, lastCarMonitorBean.getMonmileageidTime());
			lastCarMonitorBean.setMonmileageidTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonmileageid(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonodometer(),
					lastCarMonitorBean
							.getMonodometer(), currTime,
					lastCarMonitorBean.getMonodometerTime());
			lastCarMonitorBean.setMonodometerTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonodometer(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonoilaverage(),
					lastCarMonitorBean
							.getMonoilaverage(), currTime,
					lastCarMonitorBean.getMonoilaverageTime());
			lastCarMonitorBean.setMonoilaverageTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonoilaverage(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonoilinstantaneous(),
					lastCarMonitorBean
							.getMonoilinstantaneous(), currTime,
					lastCarMonitorBean.getMonoilinstantaneousTime());
			lastCarMonitorBean.setMonoilinstantaneousTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonoilinstantaneous(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonoilpercent(),
					lastCarMonitorBean
							.getMonoilpercent(), currTime,
					lastCarMonitorBean.getMonoilpercentTime());
			lastCarMonitorBean.setMonoilpercentTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonoilpercent(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonparking(),
					lastCarMonitorBean
							.getMonparking(), currTime,
					lastCarMonitorBean.getMonparkingTime());
			lastCarMonitorBean.setMonparkingTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonparking(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonremaimileage(),
					lastCarMonitorBean
							.getMonremaimileage(), currTime,
					lastCarMonitorBean.getMonremaimileageTime());
			lastCarMonitorBean.setMonremaimileageTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonremaimileage(carPerStatus.newValue);

			// As with every field, the values are Strings and no numeric check is made, so any
			// non-empty text replaces the stored value.
			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonremainoil(),
					lastCarMonitorBean
							.getMonremainoil(), currTime,
					lastCarMonitorBean.getMonremainoilTime());
			lastCarMonitorBean.setMonremainoilTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonremainoil(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonrightbackdoor(),
					lastCarMonitorBean
							.getMonrightbackdoor(), currTime,
					lastCarMonitorBean.getMonrightbackdoorTime());
			lastCarMonitorBean.setMonrightbackdoorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonrightbackdoor(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonrightfrontdoor(),
					lastCarMonitorBean
							.getMonrightfrontdoor(), currTime,
					lastCarMonitorBean.getMonrightfrontdoorTime());
			lastCarMonitorBean.setMonrightfrontdoorTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonrightfrontdoor(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonseatbelt(),
					lastCarMonitorBean
							.getMonseatbelt(), currTime,
					lastCarMonitorBean.getMonseatbeltTime());
			lastCarMonitorBean.setMonseatbeltTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonseatbelt(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonsidelamp(),
					lastCarMonitorBean
							.getMonsidelamp(), currTime,
					lastCarMonitorBean.getMonsidelampTime());
			lastCarMonitorBean.setMonsidelampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonsidelamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor.getMonsrs(),
					lastCarMonitorBean.getMonsrs(),
					currTime, lastCarMonitorBean.getMonsrsTime());
			lastCarMonitorBean.setMonsrsTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonsrs(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonturnleftlamp(),
					lastCarMonitorBean
							.getMonturnleftlamp(), currTime,
					lastCarMonitorBean.getMonturnleftlampTime());
			lastCarMonitorBean.setMonturnleftlampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonturnleftlamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonturnrightlamp(),
					lastCarMonitorBean
							.getMonturnrightlamp(), currTime,
					lastCarMonitorBean.getMonturnrightlampTime());
			lastCarMonitorBean.setMonturnrightlampTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonturnrightlamp(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonuseoilsum(),
					lastCarMonitorBean
							.getMonuseoilsum(), currTime,
					lastCarMonitorBean.getMonuseoilsumTime());
			lastCarMonitorBean.setMonuseoilsumTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonuseoilsum(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonvoltage(),
					lastCarMonitorBean
							.getMonvoltage(), currTime,
					lastCarMonitorBean.getMonvoltageTime());
			lastCarMonitorBean.setMonvoltageTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonvoltage(carPerStatus.newValue);

			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonwatertemp(),
					lastCarMonitorBean
							.getMonwatertemp(), currTime,
					lastCarMonitorBean.getMonwatertempTime());
			lastCarMonitorBean.setMonwatertempTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonwatertemp(carPerStatus.newValue);

			// Fields of carMonitor that have no block in this branch are not carried into the
			// snapshot after the first call, except the showMonitor flag set below.
			carPerStatus =  updateCarPerState(
					carMonitor
							.getMonwindscreenwiper(),
					lastCarMonitorBean
							.getMonwindscreenwiper(), currTime,
					lastCarMonitorBean.getMonwindscreenwiperTime());
			lastCarMonitorBean.setMonwindscreenwiperTime(carPerStatus.newTime);
			lastCarMonitorBean.setMonwindscreenwiper(carPerStatus.newValue);
			
		}
		
		// Copied on every call, first or not, with no timestamp or emptiness check, so the latest
		// report always decides this flag.
		lastCarMonitorBean.setShowMonitor(carMonitor.isShowMonitor());
		// Returns the same shared instance each time; a caller keeping it sees it change on later
		// calls.
		return lastCarMonitorBean;
	}
	
	/**
	 * Return pair for updateCarPerState; an inner (non-static) class whose private fields the
	 * enclosing class reads directly, with one new instance per field per call.
	 */
	class CarPerStatus{
		private long newTime;
		private String newValue;
	}
	
	/**
	 *@Title updateCarPerState
	 *@Description 独立上传状态处理
	 *@param currValue 当前发过来的值
	 *@param lastValue 最后一次更新的值
	 *@param currTime  当前发来时间
	 *@param lastTime  最后一次更新的时间
	 *@return
	 */
	private CarPerStatus updateCarPerState(String currValue,String lastValue,long currTime,long lastTime){
		// Decides per field which value and time to keep: a non-empty incoming value always wins,
		// and an empty one wins only when at least 60 seconds have passed since lastTime.
		CarPerStatus outPerCarState = new CarPerStatus();
		// Whole seconds since lastTime minus 60, with integer division truncating: lastTime 10,000
		// ms and currTime 69,999 ms give 59 - 60 = -1 (held), while currTime 70,000 ms gives 60 -
		// 60 = 0 (accepted). A currTime earlier than lastTime gives a negative value and so keeps
		// the old value.
		long time = ((currTime - lastTime) / 1000) - 60;
		GoloLog.d("golo","updateCarPerState time:"+time+" currValue: "+currValue+" lastValue: "+lastValue, null);
		// Emptiness is whatever CommonUtils.isEmpty reports for currValue; the non-empty branch
		// looks at neither the time nor lastValue.
		if (CommonUtils.isEmpty(currValue)) {
			//更新值无效
			if ( time >= 0) {
				//已经过去1分钟以上，更新状态
				outPerCarState.newValue = currValue;
				// The accepted empty value gets the new time, so further empty reports within the
				// next 60 seconds keep this empty value and its time.
				outPerCarState.newTime = currTime;
			}else {
				//没过去1分钟不更新状态
				outPerCarState.newValue = lastValue;
				// Keeping lastTime rather than currTime means repeated empty reports cannot keep
				// postponing the switch; it happens 60 seconds after the last stored time.
				outPerCarState.newTime = lastTime;
			}
		}else {
			//更新值有效
			outPerCarState.newValue = currValue;
			outPerCarState.newTime = currTime;
		}
		// A new object is returned each call and the caller writes both fields back, so this
		// method itself never changes the snapshot.
		return outPerCarState;
	}
}
