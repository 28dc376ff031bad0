/*
 * Backs the add/edit form for a flow person: it loads the form's option lists, submits the person
 * with attached files, and loads an existing record into the form. When the activity is created,
 * the presenter finds its fragment and requests every option domain in a single JSON POST. A
 * successful reply is split into six groups, each built on a background task that fills
 * display-text lists plus a text-to-code map and hands them to one fragment setter. submitPerson
 * chooses the update or add endpoint from the fragment's state and uploads through FileUploader,
 * and its reply decides whether the form navigates away, shows a dialog or shows a message.
 * loadDetail posts an id to a caller-given URL and fills the fragment from the reply.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.calrorio.util.ThreadUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.fragment.PeopleManageFlowAddFragment;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleManageFlowAddFragmentPresenter extends
		ActivityCallbacksBase {

	/**
	 * Set in onActivityCreated and null before then. The option callbacks check it, but
	 * submitPerson and loadDetail dereference it directly, so they must run only after the
	 * fragment has been found.
	 */
	private PeopleManageFlowAddFragment fragment;
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The fragment is looked up before loadOptions so that the option callbacks can already
		// reach it when the reply arrives.
		fragment = (PeopleManageFlowAddFragment) ActivityLifecycleDispatcher.findFragment(this);
		loadOptions();
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * Sends one POST with an empty JSON body and lists the domain names in the query string. The
	 * callback parses the data as ChooseData, which holds one list per domain.
	 */
	public void loadOptions() {
		OkHttpUtils
	       .postString()
	       .mediaType(MediaType.parse("application/json; charset=utf-8"))
	       .url("https://app.example/zhzlApp/system/queryDomains?domainNames=gender,nation,placeType,bloodType,healthCondition,maritalStatus,"
	       		+ "politicalStatus,education,relBelief,occCategory,ldhtjsb,accreType,titleTechnicalGrade,flowReason,flowRelation")
	       .content("")
	       .build()
	       .execute(new ResponseCallBack(ChooseData.class) {
			@Override
			public void onResponse(Object response, int id) {
				handleOptionsResponse((Response<ChooseData>)response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// A network failure is only logged. The fragment gets no toast, and all of its
				// option lists stay unset.
				Logger.log(e.getMessage());
			}

			public void handleOptionsResponse(final Response<ChooseData> response, int id) {
				// Only a success flag of "1" is treated as carrying data. Any other value,
				// including null, falls through to the failure toast.
				if(TextUtils.equals(response.getSuccess(), "1")) {
					// The lists are final so the runnables can capture them. Each list is filled
					// by exactly one runnable and passed to exactly one setter.
					final ArrayList<String> genderList = new ArrayList<String>();
					final ArrayList<String> nationList = new ArrayList<String>();
					final ArrayList<String> placeList = new ArrayList<String>();
					final ArrayList<String> watchList = new ArrayList<String>();
					final ArrayList<String> injuredList = new ArrayList<String>();
					final ArrayList<String> marryList = new ArrayList<String>();
					final ArrayList<String> politicalList = new ArrayList<String>();
					final ArrayList<String> educatedList = new ArrayList<String>();
					final ArrayList<String> relList = new ArrayList<String>();
					final ArrayList<String> residenceList = new ArrayList<String>();
					final ArrayList<String> otherBookList = new ArrayList<String>();
					final ArrayList<String> medalList = new ArrayList<String>();
					final ArrayList<String> flowReasonList = new ArrayList<String>();
					final ArrayList<String> vacancyList = new ArrayList<String>();
					final ArrayList<String> familyRelationList = new ArrayList<String>();
					
					// Each group runs as a separate task, so the six setters may be called in any
					// order and none waits for another. Each task keeps its own map, so a label
					// shared by two domains in the same group keeps the later domain's code. For
					// example, if gender and nation both had the text "X", this map would hold
					// nation's value.
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							// Maps each label shown in a picker back to the code the server
							// expects, so the fragment can turn a chosen text into a value.
							Map<String, String> map = new ArrayMap<>();
							// A null domain is skipped. Its list is still passed to the fragment,
							// just empty.
							if(response.getData().getGender() != null) {
								for (ChooseData.GenderBean bean : response.getData().getGender()) {
									genderList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getNation() != null) {
								for (ChooseData.NationBean bean : response.getData().getNation()) {
									nationList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getTitleTechnicalGrade() != null) {
								for (ChooseData.TitleTechnicalGradeBean bean : response.getData().getTitleTechnicalGrade()) {
									vacancyList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							// If the fragment was not found, the built lists are dropped and
							// nothing is shown.
							if(fragment != null) {
								fragment.setBasicOptions(genderList, nationList, vacancyList, map);
							}
						}
					});
					
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new ArrayMap<>();
							if(response.getData().getPlaceType() != null) {
								for (ChooseData.PlaceTypeBean bean : response.getData().getPlaceType()) {
									placeList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getBloodType() != null) {
								for (ChooseData.BloodTypeBean bean : response.getData().getBloodType()) {
									watchList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(fragment != null) {
								fragment.setPlaceOptions(placeList, watchList, map);
							}
						}
					});
					
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new ArrayMap<>();
							if(response.getData().getHealthCondition() != null) {
								for (ChooseData.HealthConditionBean bean : response.getData().getHealthCondition()) {
									injuredList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getMaritalStatus() != null) {
								for (ChooseData.MaritalStatusBean bean : response.getData().getMaritalStatus()) {
									marryList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(fragment != null) {
								fragment.setMarryOptions(injuredList, marryList, map);
							}
						}
					});
					
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new ArrayMap<>();
							if(response.getData().getPoliticalStatus() != null) {
								for (ChooseData.PoliticalStatusBean bean : response.getData().getPoliticalStatus()) {
									politicalList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getEducation() != null) {
								for (ChooseData.EducationBean bean : response.getData().getEducation()) {
									educatedList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(fragment != null) {
								fragment.setPoliticalOptions(politicalList, educatedList, map);
							}
						}
					});
					
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new ArrayMap<>();
							if(response.getData().getRelBelief() != null) {
								for (ChooseData.RelBeliefBean bean : response.getData().getRelBelief()) {
									relList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getOccCategory() != null) {
								for (ChooseData.OccCategoryBean bean : response.getData().getOccCategory()) {
									residenceList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(fragment != null) {
								fragment.setResidenceOptions(relList, residenceList, map);
							}
						}
					});
					
					ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new ArrayMap<>();
							if(response.getData().getLdhtjsb() != null) {
								for (ChooseData.LdhtjsbBean bean : response.getData().getLdhtjsb()) {
									otherBookList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(response.getData().getAccreType() != null) {
								for (ChooseData.AccreTypeBean bean : response.getData().getAccreType()) {
									medalList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							// Flow reasons and family relations are built in the same task as the
							// two lists above. All four share one map that goes to setFlowOptions.
							if(response.getData().getFlowReason() != null) {
								for (ChooseData.FlowReasonBean bean : response.getData().getFlowReason()) {
									flowReasonList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							
							if(response.getData().getFamilyRelation() != null) {
								for (ChooseData.LdhtjsbBean bean : response.getData().getFamilyRelation()) {
									familyRelationList.add(bean.getText());
									map.put(bean.getText(), bean.getValue());
								}
							}
							if(fragment != null) {
								fragment.setFlowOptions(otherBookList, medalList, flowReasonList, familyRelationList, map);
							}
						}
					});
				} else {
					// The failure toast is shown only for a non-"1" flag. Transport errors are
					// handled in onError, which only logs.
					if(fragment != null) {
						fragment.showToast("选项数据获取失败");
					}
				}
			}
		});
	}

	/**
	 * Adds the uploaded file data to params under "files", so the caller's map is changed. isBack
	 * picks where the form goes after a successful save.
	 */
	public void submitPerson(final ArrayMap<String, Object> params, final List<String> files, final boolean isBack) {
		String url = "";
		// The update endpoint is chosen when the fragment is in edit mode or already has a
		// personId. Example: after a "002" reply stores an id (see below), the next submit of the
		// same form goes to update instead of add.
		if(fragment.isEditMode || !TextUtils.isEmpty(fragment.personId)) {
			url = "https://app.example/zhzlApp/person/updateFlowPerson";
		} else {
			url = "https://app.example/zhzlApp/person/addFlowPerson";
		}
		// FileUploader takes the URL, a body builder and a callback. setImages supplies the local
		// file list, and build().start() begins the upload.
		new FileUploader.Builder(url, new FileUploader.JsonBodyBuilder() {

			@Override
			public String buildJson(List<String> imageData) {
				// Called with the uploaded images' data, this puts it into params under "files",
				// replacing any value from an earlier submit, and then serialises the whole map as
				// the request body.
				params.put("files", imageData);
				return JsonSerializer.getInstance().toJson(params);
			}
		}, new ResponseCallBack(Success.class) {
			@Override
			public void onResponse(Object response, int id) {
				handleSubmitResponse((Response<Success>)response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// On transport failure, the loading indicator is cleared before the failure toast
				// so the form becomes usable again.
				super.onError(call, e, id);
				fragment.hideLoading();
				fragment.showToast("提交失败");
			}

			public void handleSubmitResponse(
					Response<Success> response, int id) {
				if (TextUtils.equals(response.getSuccess(), "1")) {
					// Loading is hidden before any branch, so the success navigation, the dialogs
					// and the messages all appear with no spinner.
					fragment.hideLoading();
					if(response.getData().isIsValid()) {
						ToastUtil2.showToast(fragment.context, "提交成功");
						// isBack true pops back to the flow list; false takes a single goBack
						// step.
						if(isBack) {
							fragment.popToFlowList();
						} else {
							fragment.goBack();
						}
					} else {
						// Error code "001" opens the change-grid dialog with the server's message
						// and department name.
						if(TextUtils.equals("001", response.getData().getErrorCode())) {
							fragment.showChangeGridDialog(response.getData().getValidaionMessage(),response.getData().getDeptName() );
						} else if(TextUtils.equals("002", response.getData().getErrorCode())) {
							// Error code "002" returns the id of a record that already exists. It
							// is stored encoded and the form is marked saved, so a later submit
							// goes to the update endpoint (see the check at the top of
							// submitPerson) before the claim dialog is shown.
							fragment.personId = StringUtils.encodeId(response.getData().getId());
							fragment.saved = true;
							fragment.showClaimDialog();
						}else {
							// Any other error code shows the server's validation message as it
							// stands.
							fragment.showToast(response.getData().getValidaionMessage());
						}
					}
				} else {
					fragment.showToast("提交失败");
					fragment.hideLoading();
				}
			}
		}
		)
					.setImages(files)
		.build().start();
	}

	/**
	 * Posts id as a form parameter to the URL the caller passes. Inside the callback, the int id
	 * parameter is the request id, not this record id.
	 */
	public void loadDetail(String url, String id) {
		OkHttpUtils
	       .post()
	       .url(url)
	       .addParams("id", id)
	       .build()
	       .execute(new ResponseCallBack(PeopleManageDetail.class) {
			@Override
			public void onResponse(Object response, int id) {
				handleDetailResponse((Response<PeopleManageDetail>)response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				// An error is only logged and leaves the form as it was.
				Logger.log(e.toString());
			}

			public void handleDetailResponse(Response<PeopleManageDetail> response, int id) {
				if(TextUtils.equals(response.getSuccess(), "1")) {
					PeopleManageDetail detail = response.getData();
					// The form is filled only when the flag is "1"; any other reply changes
					// nothing.
					fragment.fillDetail(detail);
				}
			}
		});
	}

}
