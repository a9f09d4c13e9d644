/*
 * Extends the foundation form element of the voice framework so that no-match and no-input events
 * draw from one shared retry budget, and so that collected input can be checked by a built-in or
 * custom validator. The retry count is kept in scratch data for one visit, or in a named session
 * variable that carries it across elements. The framework calls addXmlBody on each invocation.
 * addXmlBody first calls initialize, which on the first invocation moves the audio groups and
 * counters into scratch data. It then routes to doMaxNoInput, doMaxNoMatch, validation or
 * doRepeat, each of which re-prompts through the base form with a chosen audio group renamed as
 * the initial one, and finally writes counters to element data and the report, while checkLooper
 * counts non-done exits in the session.
 */
package cvpx.vui.toolkit.cvpvxml.voiceelement;

import com.audium.core.vfc.VException;
import com.audium.core.vfc.util.VMain;
import com.audium.server.session.VoiceElementData;
import com.audium.server.voiceElement.Dependency;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.form.MFoundationForm;
import com.audium.server.xml.VoiceElementConfig;
import com.toolkit.common.Util;
import com.toolkit.stdrpt1.StdRpt1;

import cvpx.vui.toolkit.Constants;
import cvpx.vui.toolkit.DTMFValidator;
import cvpx.vui.toolkit.EFormValidatorInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Voice element whose working state lives in the framework's scratch data, session data and
 * per-visit config, not in instance fields, apart from the shared currency formatter. The scratch
 * keys below are written in initialize and read by the retry, repeat and validation paths, so
 * initialize must have run before any of those.
 */
public class EForm extends MFoundationForm
{
//	----------------------------------------------------------------------
//	************************************************************************
//	CONSTANT DECLARATIONS
//	************************************************************************
//	----------------------------------------------------------------------

    //--------------------------------------------------
    // Final Result exit states
    //-------------------------------------------------- 

	private static final String EXIT_STATE_DONE 					= "done";
    /**
     * The only two exit states declared in getExitStates; the finally block of addXmlBody replaces
     * any other non-null result with max_retry.
     */
    private static final String EXIT_STATE_MAX_RETRY 				= "max_retry";
    
    //--------------------------------------------------
    // Validator Types
    //-------------------------------------------------- 
    
    private static final String VALIDATOR_TYPE_NONE    		  		= "None";
    /**
     * Option strings offered by the Validator setting and compared ignoring case in validator and
     * handleDtmfOnlySpecialInputList, so the setting list and the comparisons must change
     * together; the date, currency and time names contain an en dash, which configured values must
     * reproduce exactly.
     */
    private static final String VALIDATOR_TYPE_CUSTOM      			= "Custom";
    private static final String VALIDATOR_TYPE_DIGITS	      		= "Digits";
    private static final String VALIDATOR_TYPE_NUMBER		      	= "Number";
    private static final String VALIDATOR_TYPE_DATE1	      		= "Date – yyyymmdd"; // ex. 20070525 (May 25 2007) 
    private static final String VALIDATOR_TYPE_DATE2	      		= "Date – mmddyyyy"; // ex. 05252007 (May 25 2007)
    private static final String VALIDATOR_TYPE_DATE3	      		= "Date – ddmmyyyy"; // ex. 25052007 (May 25 2007)
    private static final String VALIDATOR_TYPE_DATE4	      		= "Date – mmyy";     // ex. 0507     (May of 2007)
    private static final String VALIDATOR_TYPE_DATE5	      		= "Date – mmyyyy";   // ex. 052007   (May of 2007)
    /**
     * For Currency1 the validator turns '#' into a decimal point and for Currency2 it turns '*'
     * into one, so a keyed 12#50 or 12*50 becomes the amount 12.50.
     */
    private static final String VALIDATOR_TYPE_CURRENCY1      		= "Currency – [d]+#dd"; 
    private static final String VALIDATOR_TYPE_CURRENCY2      		= "Currency – [d]+*dd";
    private static final String VALIDATOR_TYPE_TIME1	      		= "Time – hhmm";   // 12 hr
    private static final String VALIDATOR_TYPE_TIME2	      		= "Time – hh24mm"; // 24 hr
    
    //--------------------------------------------------
    // Settings
    //-------------------------------------------------- 

    private static final String SETTING_REPEAT_AUDIO_GROUP 			= "RepeatAudioGroup";
    
    /**
     * Values of the RepeatAudioGroup setting matched in doRepeat; Last has no branch of its own
     * there and so leaves whatever audio group the config currently holds under the initial name.
     */
    private static final String SETTING_REPEAT_AUDIO_GROUP_TYPE_INITIAL     	= "Initial";
    private static final String SETTING_REPEAT_AUDIO_GROUP_TYPE_LAST 	      	= "Last";
    private static final String SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_INPUT  	= "MaxNoInput";
    private static final String SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_MATCH  	= "MaxNoMatch";
    
    /**
     * These feed only the setting option lists, defaults and dependencies; the reads elsewhere
     * compare against literal YES and NO ignoring case.
     */
    private static final String VALUE_NO							= "NO";
    private static final String VALUE_YES							= "YES";
    
    /**
     * Marker that stdReportingInit stores under INITIAL_FLAG; only its presence is tested, never
     * its value.
     */
    private static final String INITIAL = "Initial";
    
    
    //--------------------------------------------------
    // Scratchpad/SessionData/ElementDat  varaibles
    //--------------------------------------------------
    
    private static final String INITIAL_FLAG = "__22_InitalFlag";
    /**
     * Scratch key for the dtmf_keypress entries without a '.', built once per visit by
     * handleDtmfOnlySpecialInputList and compared literally in validator.
     */
    private static final String SCRACH_DATA_DTMF_ONLY_SPECIAL_INPUT_LIST = "DTMFONLY_SpecialInputList";    
    /**
     * Scratch key for the invocation count as a decimal string; its absence is what marks the
     * first invocation of a visit in initialize.
     */
    private static final String SCRACH_DATA_INVOCATION_COUNT = "$21_invocation_count";
    /**
     * Per-visit counters kept as decimal strings: no-match and no-input tallies for reporting, the
     * repeat count for doRepeat, and the shared retry count used when no global counter session
     * variable is configured.
     */
    private static final String SCRACH_DATA_$_NM_C 	  		= "$_21_nm_c";
    private static final String SCRACH_DATA_$_NI_C   		= "$_21_ni_c"; 
    private static final String SCRACH_DATA_$_REPEAT_C   	= "$_21_repeat_c"; 
    private static final String SCRACH_DATA_$_RETRY_C  	    = "$_21_retry_c";
    /**
     * Scratch keys holding the audio groups taken out of the config in initialize: the single
     * initial group and the lists of no-match and no-input groups, which the retry paths index by
     * retry count.
     */
    private static final String SCRACH_DATA_$_INIT_GRP  	= "$_21_init_group";
    private static final String SCRACH_DATA_$_NM_GRP  		= "$_21_nm_group";
    private static final String SCRACH_DATA_$_NI_GRP  		= "$_21_ni_group";
    
    /**
     * Session variable counting non-done exits of this element type across the call; checkLooper
     * raises an error once it passes 25.
     */
    private static final String SESSION_DATA_LOOP_COUNTER  	= "s_$_21_loopCounter";
    
//	----------------------------------------------------------------------
//	************************************************************************
//	VERSION NUMBER
//	************************************************************************
//	----------------------------------------------------------------------
   private static final String Version = "beta 007";
   
//	----------------------------------------------------------------------
//	************************************************************************
//	abstract methods implementations
//	************************************************************************
//	----------------------------------------------------------------------
   
   /**
    * Element name is the simple class name.
    */
   public String getElementName()
   {
       // Takes the text after the last '.' of the runtime class name, so
       // cvpx.vui.toolkit.cvpvxml.voiceelement.EForm gives EForm and a subclass reports its own
       // simple name.
       return this.getClass().getName().substring(this.getClass().getName()
	           	.lastIndexOf('.')+1,this.getClass().getName().length());
   }
   
   public String getDisplayFolderName()
   {
       // Places the element in a Form subfolder under the toolkit's element directory.
       return Constants.ELEMENT_DIRECTORY + "/Form";
   }

   /**
    * Does EForm description
    */
   public String getDescription()
   {
	   // Joins this element's own summary, the base form description and the Version constant, one
	   // per line.
	   String desc=   
		   "An extension of the MFoundationForm which provides extra options and combines NM and NI as a single retry.\n" + 
		   super.getDescription() +"\n"+ 
		   Version;
		   return desc;
   }
	
	/**
	 * Adds sixteen settings after the inherited ones, each placed by an offset from
	 * formSettings.length; inserting a setting means shifting every later index and the array size
	 * together.
	 */
	public Setting[] getSettings() throws ElementException
    {
        // get the form settings

        Setting[] formSettings = super.getSettings();
        // 3 retry settings, 6 validator settings (Validator plus five dependants) and 7 reporting
        // and repeat settings; the size must equal the highest index written plus one, or a write
        // falls outside the array or a slot stays null.
        Setting[] settings = new Setting[formSettings.length 
                   + 3 + 6 + 7];
        
        // copy the form settings
        
		for (int i=0; i<formSettings.length; i++)
		    settings[i] = formSettings[i];
        
		//--------------------------------------------------
		// (1) Set Retry
		//--------------------------------------------------		

		settings[formSettings.length] = new Setting("maxRetryCount",
	               "maxRetryCount",
	               "The maximum number of NoMatch and NoInput events that will be accepted by this element.", 
		           true,
		           true,
		           true,
		           1);
        // With the default of 2, doMaxNoMatch and doMaxNoInput allow two re-prompts and return
        // max_retry on the third failure, because they stop when the shared counter reaches
        // maxRetryCount + 1.
        settings[formSettings.length].setDefaultValue("2");
     
        //--------------------------------------------------
        // (1.1) Global Retry Counter
        //-------------------------------------------------- 
        settings[formSettings.length+1] = new Setting("globalRetryCounterSVN",
		               "globalRetryCounterSVN",
		               "Session variable name holding the global retry count, leave empty to not use the global retry counter.", 
			           false,
			           true,
			           true,
			           3);
		// Empty by default, which keeps the retry count in scratch data for this visit only; a
		// name here makes addXmlBody, doMaxNoMatch and doMaxNoInput read and write that session
		// variable, so retries used by earlier elements count against this one.
		settings[formSettings.length+1].setDefaultValue("");
		
		//--------------------------------------------------
		// (2) DTMF only on last retry
		//-------------------------------------------------- 
		settings[formSettings.length+2] = new Setting("DTMFOnlyOnLastRetry",
	    	    "DTMFOnlyOnLastRetry",
	    	    "If YES, the form will only accept dtmf only",
	    	    true,
	    	    true,
	    	    false,
				new String[]{VALUE_YES,VALUE_NO});
	    // When YES, the last allowed retry removes voice_grammar and sets inputmode to dtmf;
	    // initialize does the same up front when a carried global count already equals
	    // maxRetryCount.
	    settings[formSettings.length+2].setDefaultValue(VALUE_YES);
		
		//--------------------------------------------------
	    // (3) Set Validator
	    //--------------------------------------------------		

		int len = formSettings.length+3;
        // Its value picks the branch in validator and, when it is not None, makes
        // handleDtmfOnlySpecialInputList split the dtmf_keypress entries.
        settings[len] = new Setting("Validator",
            "Validator",
            "The type of validator to be used. The developer has to set the appropriate input keyword to match.", 
	           true,
	           true,
	           false,
			   new String[]{VALIDATOR_TYPE_NONE, // No Validation 
	    		  			VALIDATOR_TYPE_DIGITS, 
	    		  			VALIDATOR_TYPE_NUMBER,
	    		  			VALIDATOR_TYPE_DATE1, 
	    		  			VALIDATOR_TYPE_DATE2, 
	    		  			VALIDATOR_TYPE_DATE3, 
	    		  			VALIDATOR_TYPE_DATE4, 
	    		  			VALIDATOR_TYPE_DATE5,
	    		  			VALIDATOR_TYPE_CURRENCY1,
	    		  			VALIDATOR_TYPE_CURRENCY2,
	    		  			VALIDATOR_TYPE_TIME1,
	    		  			VALIDATOR_TYPE_TIME2,
	    		  			VALIDATOR_TYPE_CUSTOM
	           });
        settings[len].setDefaultValue(VALIDATOR_TYPE_NONE);
        
        // MinValue and MaxValue belong to Number and the two currency validators, whose branches
        // parse them as doubles.
        Dependency[] validatorDependency1 = 
        {
        	new Dependency("Validator", VALIDATOR_TYPE_NUMBER, 1),
        	new Dependency("Validator", VALIDATOR_TYPE_CURRENCY1, 1),
        	new Dependency("Validator", VALIDATOR_TYPE_CURRENCY2, 1)
        };
        
        // MinDigits and MaxDigits belong to the Digits and Number validators, which parse them as
        // integers.
        Dependency[] validatorDependency2 = 
        {
        	new Dependency("Validator", VALIDATOR_TYPE_DIGITS, 1),
        	new Dependency("Validator", VALIDATOR_TYPE_NUMBER, 1)
        };
        
        settings[len+1] = new Setting("MinDigits",
		               "MinDigits",
                       "The minimum nuber of digits (validation only).", 
				           true,
				           true,
				           true,
				           1);
        settings[len+1].setDefaultValue("1");
		settings[len+1].setDependencies(validatorDependency2);
        
        settings[len+2] = new Setting("MaxDigits",
	               "MaxDigits",
	               "The maximum nuber of digits (validation only).", 
		           true,
		           true,
		           true,
		           1);
        settings[len+2].setDefaultValue("2");	
	    settings[len+2].setDependencies(validatorDependency2);

        
        settings[len+3] = new Setting("MinValue",
                "MinValue",
                "The minimum value allowed (validation only).", 
    	           true,
    	           true,
    	           true,
    	           2);
        settings[len+3].setDefaultValue("0");	
    	settings[len+3].setDependencies(validatorDependency1);

        settings[len+4] = new Setting("MaxValue",
                "MaxValue",
                "The maximum value allowed (validation only).", 
    	           true,
    	           true,
    		       true,
    			   2);
        // Parsed with Double.parseDouble, so a fractional bound such as this default is accepted.
        settings[len+4].setDefaultValue("9999.99");	
    	settings[len+4].setDependencies(validatorDependency1);
    	
    	
        // Name passed to Util.createObject when Validator is Custom; the object created must
        // implement EFormValidatorInterface, otherwise the cast fails and validation returns
        // false.
        settings[len+5] = new Setting("ValidatorComponentName",
                "ValidatorComponentName",
                "Component name specified in the app config.", 
    	           true,
    	           true,
    	           true,
    	           3);
        
        Dependency[] validatorDependencyCustom  = 
        {
        	new Dependency("Validator", VALIDATOR_TYPE_CUSTOM, 1)
        };
	    settings[len+5].setDependencies(validatorDependencyCustom);
        
		//--------------------------------------------------
	    // Reporting
	    //--------------------------------------------------		

    	
		len = len + 5;
		
        // len has been moved onto ValidatorComponentName, so the reporting and repeat settings
        // fill the seven slots that follow it.
        settings[len+1] = new Setting("EnableReporting",
                "EnableReporting",
                "If YES reporting is enabled else no reporting is enabled.", 
    	           true,
    	           true,
    	           false,
    			   new String[]{VALUE_YES,VALUE_NO});
        settings[len+1].setDefaultValue(VALUE_YES);
        
        Dependency[] enableReportingYes = 
        {
        	new Dependency("EnableReporting", VALUE_YES, 1)
        };
        
        // Read in setStdRptData: YES, and also any value other than NO, keeps interpretations out
        // of the report, while only YES reads the IncludeValue list.
        settings[len+2] = new Setting("ExcludeInterpretations",
                "ExcludeInterpretations",
                "If YES, skip the interpretation value from being captured into the reporting database.", 
    	           true,
    	           true,
    	           false,
    			   new String[]{VALUE_YES,VALUE_NO});
        settings[len+2].setDefaultValue(VALUE_YES);
        settings[len+2].setDependencies(enableReportingYes);
        
        Dependency[] dependencyExcludeInterpretationYes = 
        {
        	new Dependency("ExcludeInterpretations", VALUE_YES, 1)
        };
        
        settings[len+3] = new Setting("IncludeValue",
	               "IncludeValue",
	               "List of interpretation values to include after setting exclude intepreation to yes.", 
		           true,
		           false,
		           true,
		           3);
        settings[len+3].setDependencies(dependencyExcludeInterpretationYes);

		//--------------------------------------------------
	    // Repeat
	    //--------------------------------------------------		

        settings[len+4] = new Setting("EnableRepeat",
                "EnableRepeat",
                "Enable repeat handling.", 
                        true,
                        true,
                        false,
						new String[]{VALUE_YES,VALUE_NO});
        // Repeat handling stays off by default; when YES, addXmlBody compares RepeatValue with the
        // validated input and calls doRepeat on a match.
        settings[len+4].setDefaultValue(VALUE_NO);
        
        Dependency[] dependencyEnableRepeatYes = 
        {
        	new Dependency("EnableRepeat", VALUE_YES, 1)
        };		        
		        
        settings[len+5] = new Setting("RepeatValue",
                "RepeatValue",
                "The repeat interpretation or repeat dtmf digit.", 
    	           true,
    	           true,
    	           false,
    	           3);
    	settings[len+5].setDependencies(dependencyEnableRepeatYes);

    	
        // Limit on doRepeat calls per visit; the repeat counter is incremented before it is
        // checked, so with the default of 3 the fourth repeat returns max_retry.
        settings[len+6] = new Setting("MaxRepeatCount",
                "MaxRepeatCount",
                "The max repeat count.", 
	               true,
	               true,
	               true,
	               1);
    	settings[len+6].setDependencies(dependencyEnableRepeatYes);
        settings[len+6].setDefaultValue("3");	

        // Chooses which stored audio group doRepeat replays; Last is both the default and the
        // first option.
        settings[len+7] = new Setting(SETTING_REPEAT_AUDIO_GROUP, SETTING_REPEAT_AUDIO_GROUP,
                "RepeatAudioGroup", 
                true,
                true,
                false,
                new String[] { 
					  SETTING_REPEAT_AUDIO_GROUP_TYPE_LAST, 
                      SETTING_REPEAT_AUDIO_GROUP_TYPE_INITIAL,
                      SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_INPUT,
                      SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_MATCH
                });
    	settings[len+7].setDependencies(dependencyEnableRepeatYes);
        settings[len+7].setDefaultValue(SETTING_REPEAT_AUDIO_GROUP_TYPE_LAST);

		return settings;
	}

	/**
	 * Element data names filled by validator for date, time and currency results, and declared in
	 * getElementData so the framework exposes them.
	 */
	public static String  ELT_DATA_NAME_MONTH	 	= "month";
	public static String  ELT_DATA_NAME_DAY	 	  	= "day";
	public static String  ELT_DATA_NAME_YEAR	 	= "year";
	public static String  ELT_DATA_NAME_HOUR	 	= "hour";
	public static String  ELT_DATA_NAME_MINUTE	 	= "minute";
	public static String  ELT_DATA_NAME_CENTS	 	= "cents";
	public static String  ELT_DATA_NAME_CURRENCY 	= "currency";
	
   public ElementData[] getElementData() throws ElementException
   {
        // get the form element data
        
        ElementData[] formElementData = super.getElementData();
        // Seven slots past the inherited entries, one for each name assigned below.
        ElementData[] elementData = new ElementData[formElementData.length + 7];
        
        // fill in the inherited element data
        
        for (int i=0; i<formElementData.length; i++)
            elementData[i] = formElementData[i];
        
        int len = formElementData.length;
        elementData[len]   = new ElementData(ELT_DATA_NAME_MONTH, ELT_DATA_NAME_MONTH);
        elementData[len+1] = new ElementData(ELT_DATA_NAME_DAY, ELT_DATA_NAME_DAY);    
        elementData[len+2] = new ElementData(ELT_DATA_NAME_YEAR, ELT_DATA_NAME_YEAR);  
        elementData[len+3] = new ElementData(ELT_DATA_NAME_HOUR, ELT_DATA_NAME_HOUR);    
        elementData[len+4] = new ElementData(ELT_DATA_NAME_MINUTE, ELT_DATA_NAME_MINUTE);  
        elementData[len+5] = new ElementData(ELT_DATA_NAME_CENTS, ELT_DATA_NAME_CENTS);  
        elementData[len+6] = new ElementData(ELT_DATA_NAME_CURRENCY, ELT_DATA_NAME_CURRENCY);  
        
        return elementData;
	}

   /**
    * Declares the two exit states that addXmlBody can finish with.
    */
   public ExitState[] getExitStates() throws ElementException
   {
        ExitState[] exitStates = new ExitState[2];
        
        exitStates[0] = new ExitState(EXIT_STATE_DONE,EXIT_STATE_DONE,"done.");
        exitStates[1] = new ExitState(EXIT_STATE_MAX_RETRY,EXIT_STATE_MAX_RETRY,"max retry.");

        return exitStates;
    }


	/**
	 * Prepares the special input list once per element visit.
	 * When a validator is configured, dtmf_keypress values containing a "."
	 * are kept as regular expressions in the dtmf_keypress setting; all other
	 * values are moved into the special input list stored in scratch data.
	 * @param ved
	 */	
	public void handleDtmfOnlySpecialInputList(VoiceElementData ved)
	{
		// Any exception, such as an unset Validator value, is only logged and leaves no list in
		// scratch data, so the split is tried again on the next invocation.
		try
		{
			// Running only while the list is absent keeps dtmf_keypress from being split twice in
			// one visit, which would otherwise find only the '.' entries left.
			if(ved.getScratchData(SCRACH_DATA_DTMF_ONLY_SPECIAL_INPUT_LIST) == null)
			{
				VoiceElementConfig config = ved.getVoiceElementConfig();
				String validatorType = config.getSettingValue("Validator", ved);
				ved.addToLog("INFO", "sil: validatorType="+validatorType);
				
				if(!validatorType.equalsIgnoreCase(VALIDATOR_TYPE_NONE))
				{
					String value;
					ArrayList<String> dtmfOnlySpecialInputList = new ArrayList<String>();
					ArrayList<String> regexList = new ArrayList<String>();
					String[] dtmfKeyPress = config.getSettingValues("dtmf_keypress", ved);
					if (dtmfKeyPress != null)
					{
						// regexList is filled with all regular expressions like "." and ".#"
						for (int i = 0; i < dtmfKeyPress.length; i++)
						{
						
							// Entries with a '.' anywhere, such as "." or ".#", stay as keypress
							// patterns; entries such as "0" or "\*" go to the special list, which
							// validator accepts without format checks.
							if(dtmfKeyPress[i].indexOf(".") != -1)
							{
							  regexList.add(dtmfKeyPress[i]);
							  ved.addToLog("INFO", "keypress='"+dtmfKeyPress[i]+"'");
							}
							else
							  dtmfOnlySpecialInputList.add(dtmfKeyPress[i]);
						}
						
						// The setting is cleared and rebuilt from the '.' entries alone, so for
						// the rest of the visit the base form sees only the pattern entries in
						// dtmf_keypress.
						config.removeSetting("dtmf_keypress");
					
						for (int i = 0; i < regexList.size(); i++)
						{
							value = regexList.get(i);
							config.addSettingValue("dtmf_keypress", value);
					    }
						
						// Stored only when dtmf_keypress had values; when it was null nothing is
						// stored and the method runs again on the next invocation.
						ved.setScratchData(SCRACH_DATA_DTMF_ONLY_SPECIAL_INPUT_LIST, dtmfOnlySpecialInputList);
					}
				}
				else
				{
					// With no validator an empty list is stored, which marks the visit as handled
					// and gives validator nothing to match.
					ArrayList<String> dtmfOnlySpecialInputList = new ArrayList<String>();
					ved.setScratchData(SCRACH_DATA_DTMF_ONLY_SPECIAL_INPUT_LIST, dtmfOnlySpecialInputList);
				}
		  	}
		}
		catch(Exception e)
		{
			ved.addToLog("ERROR", "handleDtmfOnlySpecialInputList(): exception="+e);
		}
	}

	/**
	 * Called by the framework on each invocation of the element. A null exit state from the base
	 * form passes through unchanged, and any other result ends as done or max_retry.
	 */
	public String addXmlBody(VMain vmain,Hashtable htable,VoiceElementData ved) throws ElementException, VException
	{
		int ic = -1;
		// Defaults to max_retry, so a visit that takes no branch, such as ic above 20 or a first
		// invocation whose retry count already exceeds maxRetryCount, exits with max_retry.
		String exitState 	    = EXIT_STATE_MAX_RETRY;
		String s 			    = "";
		boolean enableReporting = true;
		
		// Runs before initialize so the caller-input report data is cleared once per visit; a
		// false result suppresses setStdRptData in the finally block.
		enableReporting = stdReportingInit(ved.getVoiceElementConfig(), ved);
		
		// Must run before any validation of this visit, since validator reads the special input
		// list stored here.
		handleDtmfOnlySpecialInputList(ved);
		
		try
		{
			//--------------------------------------------------
			// (I) Initialization
			//--------------------------------------------------
			ic = initialize(vmain,htable,ved);

			//--------------------------------------------------
			// (II.1) Calculate the new Retry_Count 
			//--------------------------------------------------			
			int grc 		 	   = -1;
			
			// Trimming makes a setting of only spaces count as empty, so the local scratch counter
			// is used.
			String globalRetryCounterSVN = ved.getVoiceElementConfig().getSettingValue("globalRetryCounterSVN", ved);
			globalRetryCounterSVN = globalRetryCounterSVN == null ? "" : globalRetryCounterSVN.trim();
					
			// A missing or non-numeric maxRetryCount throws here, and the catch below ends the
			// visit with max_retry.
			int maxRetryCount    = Integer.parseInt(ved.getVoiceElementConfig().getSettingValue("maxRetryCount", ved));
		
			if(!globalRetryCounterSVN.equals(""))
			{	
				// A configured but unset or empty session variable is set to "0" so the parse
				// below succeeds.
				String sVar = (String) ved.getSessionData(globalRetryCounterSVN);
				
				if (sVar == null || sVar.length() == 0)
				{
					sVar = "0";
					ved.setSessionData(globalRetryCounterSVN, sVar);
				}
				
				grc = Integer.parseInt((String) ved.getSessionData(globalRetryCounterSVN));
			}
			else
			{
				// Local counter written as "0" by initialize; if initialize failed before writing
				// it, this parse throws and the visit exits with max_retry.
				grc = Integer.parseInt((String)ved.getScratchData(SCRACH_DATA_$_RETRY_C)); 
			}
		
            ved.addToLog("INFO","grc="+grc
										+", maxRetryCount="+maxRetryCount
				                        +", ic="+ic);
		
			//--------------------------------------------------
			// (II) Do the processing
			//--------------------------------------------------
			if(ic > 20) 
			{
				// initialize returns 100 when it fails, so setup errors land here and the element
				// exits with max_retry; the same happens after 20 invocations in one visit.
				ved.addToLog("ERROR","Invocation maximum reached");
			}
			else if(ic == 1)
			{
				// Example with maxRetryCount 2: a global count of 0, 1 or 2 carried in from
				// earlier elements still lets the first prompt play, while 3 skips it and exits
				// with max_retry at once.
				if(grc <= maxRetryCount)
				{
					exitState = super.addXmlBody(vmain,htable,ved); 

					if(!(exitState == null)) 
					{
						handleError(ved,exitState,"null");
						exitState = EXIT_STATE_MAX_RETRY;
					}
				}
			} 
			else // (ic > 1)
			{
				//--------------------------------------------------
				// (II.1) If max_no_input lets process and return 
				//--------------------------------------------------
				s = (String)htable.get("maxNoInput");
				// Checked in this order, so if both flags are yes only doMaxNoInput runs.
				s = s == null ? "" : s.trim();
				
				if(s.equalsIgnoreCase("yes"))
				{
					exitState = doMaxNoInput(vmain,htable,ved);
				} 
				else 
				{
					//--------------------------------------------------
					// (II.2) If max_no_match lets process and return 
					//--------------------------------------------------
					s = (String)htable.get("maxNoMatch");
					s = s == null ? "" : s.trim();
					if(s.equalsIgnoreCase("yes"))
					{
						exitState = doMaxNoMatch(vmain,htable,ved);
					}
					else
					{
						//--------------------------------------------------
						// (II.3) Is it a repeat , then do addXmlBody(vmain,htable) and return
						//--------------------------------------------------
						// ((currentState == done)  && (EnableRepeat && re-prompt)
						exitState = super.addXmlBody(vmain,htable,ved);
						// Mapping null to a marker lets the comparison below run; any result other
						// than done is logged and turned into max_retry.
						exitState = exitState == null ? "*null*" : exitState;
						if(exitState.equalsIgnoreCase("done"))
						{	
							//--------------------------------------------------
							// (II.3.1) Validate the input
							//--------------------------------------------------
							if(validator(ved))
							{
								ved.addToLog("INFO","vlidation success");
								
								String enableRepeat = ved.getVoiceElementConfig().getSettingValue("EnableRepeat", ved);
								enableRepeat = enableRepeat  == null ? "" : enableRepeat.trim();
								
								if(enableRepeat.equalsIgnoreCase("YES"))
								{
									String repeatValue = ved.getVoiceElementConfig().getSettingValue("RepeatValue", ved);
									repeatValue = repeatValue  == null ? "" : repeatValue.trim();
									
									// Compared ignoring case with the whole stored value, so a
									// RepeatValue of 9 triggers only when the entire input is 9;
									// that input must first have passed the validator, for example
									// through the special input list.
									String value = ved.getElementData(ved.getCurrentElement(), "value");
									
									if(repeatValue.equalsIgnoreCase(value))
									{
										exitState = doRepeat(vmain,htable,ved);
									}
								}
							} else // (II.3.1.else) invalid input
							{
								// input is not valid
								ved.addToLog("INFO","vlidation failed for input '"+ved.getElementData(ved.getCurrentElement(), "value")+"'");
								// Element data from the rejected input is dropped before the
								// no-match handling re-prompts.
								ved.removeAllElementData();
								// pass to max_no_match
								exitState = doMaxNoMatch(vmain,htable,ved);
							} // (if-else)
							
						} else // (II.3. else)
						{
							handleError(ved,exitState,"done");
							exitState = EXIT_STATE_MAX_RETRY;
						}
					} // (II.2.else)
				} // (II.1.else)
			} // (if-else)
		} catch(Exception ex)
		{
            // Any exception in the processing ends the visit with max_retry; the finally block
            // still records counters and reporting.
            ved.addToLog("ERROR", "Exception="+ex.toString());
            ved.addToLog("ERROR", "Exception="+Util.getStackTrace("EFrom", ex));
			exitState = EXIT_STATE_MAX_RETRY;
		}finally{
			
			// Counters and reporting are written only for a non-null exit state; a null from the
			// base form passes through untouched.
			if(exitState !=null)
			{
			  // Any other state, such as a base form exit this element does not declare, is logged
			  // and replaced, so the framework sees only the two declared exit states.
			  if(!(exitState.equalsIgnoreCase("max_retry") || exitState.equalsIgnoreCase("done")))
			  {
				  handleError(ved,exitState,"done or max_retry");
				  exitState = EXIT_STATE_MAX_RETRY;
			  }
			
				// The collect_ counts reported are this class's own per-visit no-input and
				// no-match tallies, not the base form's, whose limits initialize set to 1.
				ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
				ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
				if(enableReporting)
				{
					setStdRptData(exitState, ved.getVoiceElementConfig(),ved);
				}
			} 
		}
		
		// Runs after the try block, so its ElementException is not swallowed by the catch above
		// and reaches the framework.
		checkLooper(exitState,ved);
		
		return exitState;
	}

	/**
	 * Logs an unexpected exit state.
	 * @param ved
	 * @param exitState
	 * @param expectedExitState
	 */
	public void handleError(VoiceElementData ved,String exitState, String expectedExitState)
	{
        // Only logs the mismatch; each caller replaces the exit state itself.
        ved.addToLog("ERROR", "Element Error: Exit state is : " + exitState + ", exit state '" + expectedExitState + "' expected.");
	}
	
	/**
	 * Sets up counters and audio groups on the first invocation and
	 * advances the invocation counter on later ones.
	 * @param vmain
	 * @param htable
	 * @param ved
	 * @return the invocation count, 100 on error
	 */
	public int initialize(VMain vmain,Hashtable htable,VoiceElementData ved)
	{
		// Stays 1 on the first invocation; later invocations return the incremented scratch
		// counter, and errors return 100, which addXmlBody treats as above its limit of 20.
		int ic = 1;
		
		//--------------------------------------------------
		// (I) Initialization
		//--------------------------------------------------
		if(ved.getScratchData(SCRACH_DATA_INVOCATION_COUNT) == null)
		{
	        try
	        {
	    		//--------------------------------------------------
	    		// (I.1) set the loop counter to 0
	    		//--------------------------------------------------
	    		if(ved.getSessionData(SESSION_DATA_LOOP_COUNTER) == null)
	    		  ved.setSessionData(SESSION_DATA_LOOP_COUNTER,"0");
	    		
	    		// The loop counter is only created here, never reset, so it keeps counting
	    		// non-done exits across visits for checkLooper.
	    		int lc = Integer.parseInt((String) ved.getSessionData(SESSION_DATA_LOOP_COUNTER));
	    		
	    		//--------------------------------------------------
	    		// set invocation counter to 1
	    		//--------------------------------------------------
	    		ved.setScratchData(SCRACH_DATA_INVOCATION_COUNT,"1");
	    		
	    		ved.addToLog("INFO","ic=1, lc="+lc);

	    		ved.addToLog("INFO","Version="+EForm.Version);
	
    			VoiceElementConfig vConfig = ved.getVoiceElementConfig();
				
	    		// keep the initial audio group in scratch data and remove it from the config
	    		VoiceElementConfig.AudioGroup initAudioGroup = vConfig.getAudioGroup("initial_audio_group",1);
	    		// Only group number 1 of initial_audio_group is kept; it goes back into the config
	    		// below, or later through the retry and repeat paths.
	    		ved.setScratchData(SCRACH_DATA_$_INIT_GRP,initAudioGroup);
	    		// With the groups removed, the base form plays only what this class puts back
	    		// under the initial_audio_group name.
	    		vConfig.removeAudioGroup("initial_audio_group", 1);
	    		
	            List audioGroups;
	            
	    		// get nomatch audio_groups and set $_21_nm_group
	            audioGroups = vConfig.getAudioGroupList("nomatch_audio_group");
	            // Stored even when null, which doMaxNoMatch reads as having no no-match groups and
	            // answers by replaying the initial group.
	            ved.setScratchData(SCRACH_DATA_$_NM_GRP, audioGroups);
	            if(audioGroups != null)
	            {
	    			for(int j=0; j < audioGroups.size();j++)
	    			{
	    				// Each group is removed by its own count number, so gaps in the numbering
	    				// are handled.
	    				int k = ((VoiceElementConfig.AudioGroup) audioGroups.get(j)).getAudioGroupCount();
	    				vConfig.removeAudioGroup("nomatch_audio_group", k);
	    			}
	            }
	    		
	    		// get noinput audio_groups and set $_21_ni_group 
	            audioGroups = vConfig.getAudioGroupList("noinput_audio_group");
	            if(audioGroups != null)
	            {
		            // Unlike the no-match list, a null no-input list is not stored; the key then
		            // stays absent, which doMaxNoInput reads the same way as null.
		            ved.setScratchData(SCRACH_DATA_$_NI_GRP, audioGroups);
			
					for(int n=0; n < audioGroups.size();n++)
					{
						int j = ((VoiceElementConfig.AudioGroup) audioGroups.get(n)).getAudioGroupCount();
						vConfig.removeAudioGroup("noinput_audio_group", j);
					}
	            }
				
				// set the number of retries before failing to 1
				vConfig.setSettingValue("max_nomatch_count", "1");
				// Limits the base form's own no-input and no-match handling to one event each, so
				// the re-prompt decision is left to the counters below.
				vConfig.setSettingValue("max_noinput_count", "1");
				// Set re-prompt counters to zero
				ved.setScratchData(SCRACH_DATA_$_NM_C,"0");
				ved.setScratchData(SCRACH_DATA_$_NI_C,"0");
				ved.setScratchData(SCRACH_DATA_$_REPEAT_C,"0");
				// All four counters restart at "0" on each new visit, so retries carry over
				// between visits only through a global counter session variable.
				ved.setScratchData(SCRACH_DATA_$_RETRY_C,"0");
	
	    	
		    	//--------------------------------------------------
				// (I.1.1) Global Retry Check
				//--------------------------------------------------
				String globalRetryCounterSVN = vConfig.getSettingValue("globalRetryCounterSVN",ved);
				String sVar = (String) ved.getSessionData(globalRetryCounterSVN);
		
				// A positive global count means earlier elements already used retries, so this
				// visit opens with the no-match prompt for that retry instead of the initial one.
				if(sVar != null && sVar.length() > 0 && Integer.parseInt(sVar) > 0)
				{
					//--------------------------------------------------
					// start with the nomatch audio group matching the global retry count
					//--------------------------------------------------
			
					int tt_c = Integer.parseInt(sVar);
			
					List nmAudioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NM_GRP);
					
					if(nmAudioGroups != null && nmAudioGroups.size() > 0)
					{
						// Example: a global count of 2 with three no-match groups plays index 1,
						// the second group; a count of 5 is capped at index 2, the last group.
						tt_c = Math.min(tt_c-1,nmAudioGroups.size()-1);
					
						VoiceElementConfig.AudioGroup audioGroup = (VoiceElementConfig.AudioGroup) nmAudioGroups.get(tt_c);
						// Renamed as group 1 of initial_audio_group so the base form plays it as
						// its opening prompt.
						audioGroup.setName("initial_audio_group");
						audioGroup.setAudioGroupCount(1);
						vConfig.setAudioGroup(audioGroup);
					}
					else
					{
						// get initial audio_group 
						vConfig.setAudioGroup((VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP));
					}
				
					int maxRetryCount = Integer.parseInt(vConfig.getSettingValue("maxRetryCount", ved));
					
					// When the carried count already equals maxRetryCount this visit is the last
					// retry, so the DTMF-only switch applies from the first prompt.
					if(Integer.parseInt(sVar) == maxRetryCount )
					{
						ved.addToLog("INFO","(Initialize) grc = maxRetryCount ="+maxRetryCount);
					
						String lastDTMFOnly = vConfig.getSettingValue("DTMFOnlyOnLastRetry",ved);
						if(lastDTMFOnly.equalsIgnoreCase("YES"))
						{
							vConfig.removeSetting("voice_grammar");
							vConfig.setSettingValue("inputmode", "dtmf");
						}
					}
		
				}
			    else
				{
					// get initial audio_group 
					vConfig.setAudioGroup((VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP));
				}
				
	        }
	        catch(Exception ex)
	        {
	            ved.addToLog("ERROR", "EForm:initialize(), Exception="+ex);
	            // 100 is above addXmlBody's limit of 20, so a failed setup makes the element exit
	            // with max_retry.
	            ic = 100;
	        }
		}
		else
		{
      		//--------------------------------------------------
			// (I.2) get and set the invocation counter
			//--------------------------------------------------			
			try
	        {
				// Counts every later invocation of the visit, so addXmlBody stops after 20 of
				// them.
				ic = Integer.parseInt((String) ved.getScratchData(SCRACH_DATA_INVOCATION_COUNT));
				ic++;
				
				// set invocation counter
				ved.setScratchData(SCRACH_DATA_INVOCATION_COUNT,ic+"");
				
				ved.addToLog("INFO","ic="+ic);
	        }
	        catch(Exception e)
	        {
	            ved.addToLog("ERROR", "EForm:initialize(), Set invocation counter. Exception="+e);
	            ic = 100;
	        }
		}
		return ic;
	}
	
	/**
	 * Advances the retry counter and re-prompts with the matching nomatch
	 * audio group. Returns max_retry when the retries are exhausted,
	 * otherwise the exit state of the re-prompt.
	 * @param vmain
	 * @param htable
	 * @param ved
	 */
	String doMaxNoMatch(VMain vmain,Hashtable htable,VoiceElementData ved) throws Exception
	{
		
		// Two counters move here: nm_ct counts this visit's no-matches for reporting, while nm_c
		// is the retry count shared with doMaxNoInput and, when configured, with other elements
		// through the session variable.
		ved.addToLog("INFO","doing maxNoMatch ...");
		
		VoiceElementConfig.AudioGroup audioGroup;
		VoiceElementConfig.AudioGroup initAudioGroup = null;
		
		initAudioGroup = (VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP);
		int nm_c       = 0;
		// Read before any change and written back incremented on each path that stores it below,
		// so element data gets the new count in the same call.
		int nm_ct      = Integer.parseInt((String) ved.getScratchData(SCRACH_DATA_$_NM_C));
		
		nm_ct++;
		String exitState = EXIT_STATE_MAX_RETRY;
		
		VoiceElementConfig vConfig = ved.getVoiceElementConfig();
		
		int maxRetryCount = Integer.parseInt(vConfig.getSettingValue("maxRetryCount", ved));
	
		String globalRetryCounterSVN = vConfig.getSettingValue("globalRetryCounterSVN", ved);
		
		if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
		{	
			String sVar = (String) ved.getSessionData(globalRetryCounterSVN);
			
			if (sVar == null || sVar.length() == 0)
			{
				sVar = "0";
				ved.setSessionData(globalRetryCounterSVN, sVar);
			}
			
			nm_c = Integer.parseInt(sVar);
		}
		else
			nm_c = Integer.parseInt((String)ved.getScratchData(SCRACH_DATA_$_RETRY_C));
		
		// tt_c first holds the stop value, maxRetryCount + 1, and is reused further down as the
		// audio group index.
		int tt_c = maxRetryCount + 1;
		
		// Incremented before the checks and saved right away, so the retry is charged even if the
		// re-prompt below fails.
		nm_c++;
		
		if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
			ved.setSessionData(globalRetryCounterSVN, nm_c+"");
		else
			ved.setScratchData(SCRACH_DATA_$_RETRY_C,nm_c+"");
		
		
		// Example with maxRetryCount 2: counts 1 and 2 re-prompt, while count 3 equals tt_c and
		// returns max_retry without rendering.
		if(nm_c == tt_c)
		{
			if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
			  ved.addToLog("INFO","max_retry = global-scope , counter ="+nm_c);
			else
			  ved.addToLog("INFO","max_retry = local-scope , counter ="+nm_c);
			
			ved.setScratchData(SCRACH_DATA_$_NM_C,nm_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
 			return exitState;
		}		

		// In that example count 2 is the last allowed retry, where DTMFOnlyOnLastRetry removes the
		// voice grammar; the change stays in the config for the rest of the visit.
		if(nm_c == tt_c - 1)
		{
			ved.addToLog("INFO","Last NM Retry = "+nm_c);
			
			String lastDTMFOnly = vConfig.getSettingValue("DTMFOnlyOnLastRetry",ved);
			if(lastDTMFOnly.equalsIgnoreCase("YES"))
			{
				vConfig.removeSetting("voice_grammar");
				vConfig.setSettingValue("inputmode", "dtmf");
			}
		}
		
		List audioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NM_GRP);
		
		// A null list comes from initialize finding no no-match groups in the config, so the
		// prompt falls back to the initial group.
		if(audioGroups == null)
		{
			//--------------------------------------------------
			// no nomatch audio groups: re-prompt with the initial audio group
			//--------------------------------------------------		
			vConfig.setAudioGroup(initAudioGroup);
			ved.removeAllElementData();
			// A new empty Hashtable is passed instead of htable, so the base form does not see the
			// maxNoMatch flag or other entries from the failed attempt.
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			
			ved.setScratchData(SCRACH_DATA_$_NM_C,nm_ct+"");
			// copy the counters to element data for reporting
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}
		
		//--------------------------------------------------
		// get the proper audio_group for max_no_match
		//--------------------------------------------------
		
		if(audioGroups.size() > 0)
		{
			// audio group by retry count, capped at the last one
			tt_c = Math.min(nm_c-1,audioGroups.size()-1);
			
			// Example: retry count 1 takes index 0 and retry 2 takes index 1; with a single
			// no-match group, every retry replays index 0.
			audioGroup = (VoiceElementConfig.AudioGroup) audioGroups.get(tt_c);
			
			// Renaming makes the base form play this no-match group as its opening prompt; the
			// object is the same list entry held in scratch data, so that entry keeps the new
			// name.
			audioGroup.setName("initial_audio_group");
			audioGroup.setAudioGroupCount(1);
			vConfig.setAudioGroup(audioGroup);

			ved.removeAllElementData();
			
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			
			ved.setScratchData(SCRACH_DATA_$_NM_C,nm_ct+"");
			// copy the counters to element data for reporting
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}

        // An empty list is handled the same way as a null one, by replaying the initial group.
        if(audioGroups.size() == 0)
		{
			//--------------------------------------------------
			// empty nomatch audio groups: re-prompt with the initial audio group
			//--------------------------------------------------		
			vConfig.setAudioGroup(initAudioGroup);
			ved.removeAllElementData();
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			ved.setScratchData(SCRACH_DATA_$_NM_C,nm_ct+"");
			// copy the counters to element data for reporting
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}

        List niAudioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NI_GRP);

        if (niAudioGroups != null && niAudioGroups.size() == 0) 
		{
			audioGroup = (VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP);
			audioGroup.setName("initial_audio_group");
			audioGroup.setAudioGroupCount(1);
			vConfig.setAudioGroup(audioGroup);

			ved.removeAllElementData();
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			
			ved.setScratchData(SCRACH_DATA_$_NM_C,nm_ct+"");
			// copy the counters to element data for reporting
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}

		ved.removeAllElementData();
		exitState = super.addXmlBody(vmain, new Hashtable(), ved);
		// copy the counters to element data for reporting
		ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
		ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
		return exitState;
	}

	/**
	 * Advances the retry counter and re-prompts with the matching noinput
	 * audio group. Returns max_retry when the retries are exhausted,
	 * otherwise the exit state of the re-prompt.
	 * 
	 * @param vmain
	 * @param htable
	 * @param ved
	 */
	String doMaxNoInput(VMain vmain,Hashtable htable,VoiceElementData ved) throws Exception
	{
		// Mirrors doMaxNoMatch with the no-input groups and the ni_ct report counter; both methods
		// advance one retry count, so two no-inputs and a no-match together use three retries.
		ved.addToLog("INFO","doing maxNoInput ...");

		VoiceElementConfig.AudioGroup audioGroup;
		VoiceElementConfig.AudioGroup initAudioGroup = null;
		
		initAudioGroup = (VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP);
		int ni_c       = 0;
		int ni_ct      = Integer.parseInt((String) ved.getScratchData(SCRACH_DATA_$_NI_C));
		
		ni_ct++;
		String exitState = EXIT_STATE_MAX_RETRY;
		
		VoiceElementConfig vConfig = ved.getVoiceElementConfig();
		
		int maxRetryCount = Integer.parseInt(vConfig.getSettingValue("maxRetryCount", ved));
	
		String globalRetryCounterSVN = vConfig.getSettingValue("globalRetryCounterSVN", ved);
		
		// The same session variable as in doMaxNoMatch, so both kinds of failure draw from one
		// count.
		if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
		{	
			String sVar = (String) ved.getSessionData(globalRetryCounterSVN);
			
			if (sVar == null || sVar.length() == 0)
			{
				sVar = "0";
				ved.setSessionData(globalRetryCounterSVN, sVar);
			}
			
			ni_c = Integer.parseInt(sVar);
		}
		else
		  ni_c = Integer.parseInt((String)ved.getScratchData(SCRACH_DATA_$_RETRY_C));
		
		
		// Example with maxRetryCount 2 after one earlier no-match: this no-input makes the shared
		// count 2, the last retry, and the next failure of either kind returns max_retry.
		int tt_c = maxRetryCount + 1;
		
		ni_c++;

		if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
			ved.setSessionData(globalRetryCounterSVN,ni_c+"");
		else
		  ved.setScratchData(SCRACH_DATA_$_RETRY_C,ni_c+"");
		
		
		if(ni_c == tt_c)
		{
			if(globalRetryCounterSVN != null && globalRetryCounterSVN.length() > 0)
			   ved.addToLog("INFO","max_retry = global-scope , counter ="+ni_c);
			else
			   ved.addToLog("INFO","max_retry = local-scope , counter ="+ni_c);
			
			ved.setScratchData(SCRACH_DATA_$_NI_C,ni_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
  			return exitState;
		}
		
		if(ni_c == tt_c - 1)
		{
			ved.addToLog("INFO","Last NI Retry = "+ni_c);
			
			String lastDTMFOnly = vConfig.getSettingValue("DTMFOnlyOnLastRetry",ved);
			
			if(lastDTMFOnly.equalsIgnoreCase("YES"))
			{
				vConfig.removeSetting("voice_grammar");
				vConfig.setSettingValue("inputmode", "dtmf");
			}
		}
		
        // Read from scratch data, where initialize stores the list only when the config had
        // no-input groups.
        List audioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NI_GRP);
		
		// Also reached when the key was never stored, so a config without no-input groups
		// re-prompts with the initial group.
		if(audioGroups == null)
		{
			//--------------------------------------------------
			// no noinput audio groups: re-prompt with the initial audio group
			//--------------------------------------------------		
			vConfig.setAudioGroup(initAudioGroup);
			ved.removeAllElementData();
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			ved.setScratchData(SCRACH_DATA_$_NI_C,ni_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}			
		
		//--------------------------------------------------
		// get the proper audio_group for max_no_input
		//--------------------------------------------------
		
		if(audioGroups.size() > 0)
		{
			// audio group by retry count, capped at the last one
			tt_c = Math.min(ni_c-1,audioGroups.size()-1);
			
			// The index is the shared retry count minus one, capped at the last group, so a
			// no-input that follows a no-match plays the second no-input group.
			audioGroup = (VoiceElementConfig.AudioGroup) audioGroups.get(tt_c);
			
			audioGroup.setName("initial_audio_group");
			
			audioGroup.setAudioGroupCount(1);
			
			vConfig.setAudioGroup(audioGroup);
	
			ved.removeAllElementData();
			
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			ved.setScratchData(SCRACH_DATA_$_NI_C,ni_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}
		
        if(audioGroups.size() == 0)
		{
			//--------------------------------------------------
			// empty noinput audio groups: re-prompt with the initial audio group
			//--------------------------------------------------		
			vConfig.setAudioGroup(initAudioGroup);
			ved.removeAllElementData();
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			ved.setScratchData(SCRACH_DATA_$_NI_C,ni_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}

        List nmAudioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NM_GRP);
		
		if (nmAudioGroups != null && nmAudioGroups.size() == 0) 
		{
			// reset audio to initial_audio_group
			audioGroup = (VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP);
			audioGroup.setName("initial_audio_group");
			audioGroup.setAudioGroupCount(1);
			vConfig.setAudioGroup(audioGroup);

			ved.removeAllElementData();
			exitState = super.addXmlBody(vmain, new Hashtable(), ved);
			ved.setScratchData(SCRACH_DATA_$_NI_C,ni_ct+"");
			
			ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
			ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
			return exitState;
		}

		ved.removeAllElementData();
		exitState = super.addXmlBody(vmain, new Hashtable(), ved);
		
		ved.setElementData("collect_noinput_count", (String) ved.getScratchData(SCRACH_DATA_$_NI_C));
		ved.setElementData("collect_nomatch_count", (String) ved.getScratchData(SCRACH_DATA_$_NM_C));
		
		return exitState;		
	}

	/**
	 * Replays the prompt with the configured repeat audio group until the
	 * max repeat count is exceeded.
	 * @param vmain
	 * @param htable
	 * @param ved
	 */
	String doRepeat(VMain vmain,Hashtable htable,VoiceElementData ved) throws Exception
	{
		// Counts repeats per visit and replays a prompt chosen by RepeatAudioGroup; it leaves the
		// shared retry count unchanged.
		ved.addToLog("INFO","doing Repeat ...");

		String exitState = EXIT_STATE_MAX_RETRY;
		
		VoiceElementConfig vConfig = ved.getVoiceElementConfig();
		
		//--------------------------------------------------
		// Assumes that the REPEAT value is CONFIGURED.
		//--------------------------------------------------
		
		int    rp_c; 
		int    max;
		String repeatAudio;
		VoiceElementConfig.AudioGroup audioGroup;
		
		//--------------------------------------------------
		// Read the repeat counter and its limit
		//--------------------------------------------------

		rp_c = Integer.parseInt((String) ved.getScratchData(SCRACH_DATA_$_REPEAT_C));
		// Throws when MaxRepeatCount is missing or not a number, and addXmlBody then exits with
		// max_retry.
		max = Integer.parseInt(vConfig.getSettingValue("MaxRepeatCount", ved));
		
		// The repeat input is reported before element data is cleared below, then the report
		// buffer is emptied so it starts empty for the next attempt.
		StdRpt1.callerInput(ved,ved.getCurrentElement(), ved.getElementData(ved.getCurrentElement(), "value"),ved.getElementData(ved.getCurrentElement(),"nbestInputmode1"),"0","0");
		// Clearing StdRpt data after capture is done.
		StdRpt1.callerInput_Clear(ved);
		
		rp_c++;
		ved.setScratchData(SCRACH_DATA_$_REPEAT_C,rp_c+"");

		// With the default of 3, repeats one to three replay the prompt and the fourth returns
		// max_retry.
		if(rp_c > max)
		{
		   return exitState;
		}		
		
		//--------------------------------------------------
		// Based on setting, play the audioGroup 
		//--------------------------------------------------    
		repeatAudio = vConfig.getSettingValue(SETTING_REPEAT_AUDIO_GROUP, ved); 
		
		String globalRetryCounterSVN = vConfig.getSettingValue("globalRetryCounterSVN", ved);
		
		String sVar = (String) ved.getSessionData(globalRetryCounterSVN);
		
		// Falls back to the local retry count when the session variable holds nothing; the value
		// only picks the audio group.
		if(sVar == null)
		{
			sVar = (String)ved.getScratchData(SCRACH_DATA_$_RETRY_C);
		}
			
		if(sVar.trim().length() == 0)
			sVar = "0";
		
		boolean playInit = false;
		
		// Last matches no branch and leaves the prompt last placed under initial_audio_group, as
		// do MaxNoMatch and MaxNoInput while the retry count is 0.
		if(repeatAudio.equalsIgnoreCase(SETTING_REPEAT_AUDIO_GROUP_TYPE_INITIAL))
		{
			playInit = true;
		}
		else if(repeatAudio.equalsIgnoreCase(SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_MATCH))
		{
			// If the retry count is bigger 0 then do this
			if(Integer.parseInt(sVar) > 0)
			{
				int tt_c = Integer.parseInt(sVar);
			
				List nmAudioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NM_GRP);
					
		  		if(nmAudioGroups != null && nmAudioGroups.size() > 0)
				{
					// Same index rule as the retry paths: a retry count of 2 plays the second
					// group, capped at the last.
					tt_c = Math.min(tt_c-1,nmAudioGroups.size()-1);
					
					audioGroup = (VoiceElementConfig.AudioGroup) nmAudioGroups.get(tt_c);
					
					audioGroup.setName("initial_audio_group");
					audioGroup.setAudioGroupCount(1);
					vConfig.setAudioGroup(audioGroup);
				}
		  		else
				{
					playInit = true;
				}
		 	}			
			
		}
		else if(repeatAudio.equalsIgnoreCase(SETTING_REPEAT_AUDIO_GROUP_TYPE_MAX_NO_INPUT))
		{
			// If the retry count is bigger 0 then do this
			if(Integer.parseInt(sVar) > 0)
			{
				int tt_c = Integer.parseInt(sVar);
			
				List niAudioGroups = (List)ved.getScratchData(SCRACH_DATA_$_NI_GRP);
					
		  		if(niAudioGroups != null && niAudioGroups.size() > 0)
				{
					tt_c = Math.min(tt_c-1,niAudioGroups.size()-1);
					
					audioGroup = (VoiceElementConfig.AudioGroup) niAudioGroups.get(tt_c);
					
					audioGroup.setName("initial_audio_group");
					audioGroup.setAudioGroupCount(1);
					vConfig.setAudioGroup(audioGroup);
				}
		  		else
				{
		  			playInit = true;
				}
		 	}		    
			
		}
		
		if(playInit)
		{
			// The stored initial group is renamed and renumbered too, since an earlier path may
			// have put another group in the config under that name.
			audioGroup = (VoiceElementConfig.AudioGroup) ved.getScratchData(SCRACH_DATA_$_INIT_GRP);
			audioGroup.setName("initial_audio_group");
			audioGroup.setAudioGroupCount(1);
			vConfig.setAudioGroup(audioGroup);
		}

		ved.removeAllElementData();
		// Element data is cleared first so the repeat value does not stay as this element's value.
		exitState = super.addXmlBody(vmain, new Hashtable(), ved);
		
		return exitState;	
	}

	/**
	 * Returns whether reporting is on for this visit: false when EnableReporting is NO or reading
	 * it throws, true otherwise, including when the setting is empty.
	 */
	public boolean stdReportingInit(VoiceElementConfig config, VoiceElementData ved)
	{
		try
		{
			String enableReportingStr = config.getSettingValue("EnableReporting",ved);
			enableReportingStr = enableReportingStr == null ? "" : enableReportingStr.trim();
			
			if(enableReportingStr.equalsIgnoreCase("NO"))
			{
				ved.addToLog("INFO", "Setting EnableReporting=NO");
				return false;
			}

			// clear the caller input data only on the first visit
			String init = (String) ved.getScratchData(INITIAL_FLAG);
			
			// The flag makes the clear happen once per visit, because scratch data persists across
			// the invocations of one visit.
			if(init == null)
			{
				ved.setScratchData(INITIAL_FLAG, INITIAL);
				StdRpt1.callerInput_Clear(ved);
			}
			
		}catch(Exception e)
		{
			ved.addToLog("ERROR", "Exception="+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param exitState
	 * @param config
	 * @param ved
	 */
	public void setStdRptData(String exitState, VoiceElementConfig config, VoiceElementData ved)
	{
		try
		{		
			String[] includeInterpretationValues = null;
			// Defaults to skipping; only an explicit NO includes all interpretations, and only YES
			// reads IncludeValue, so an empty setting skips them with no include list.
			boolean skipInterpretation = true;
			
			String skipInterpretationStr = config.getSettingValue("ExcludeInterpretations", ved);
			skipInterpretationStr = skipInterpretationStr == null ? "" : skipInterpretationStr.trim();
			
			if(skipInterpretationStr.equalsIgnoreCase("NO"))
				skipInterpretation = false;
			
			if(skipInterpretationStr.equalsIgnoreCase("YES"))
				includeInterpretationValues = config.getSettingValues("IncludeValue",ved);

			// Passes the final exit state to the report along with the interpretation choice;
			// errors are logged and leave the exit state unchanged.
			StdRpt1.set_callerInputDataWithMaxRetry(ved,skipInterpretation, includeInterpretationValues, exitState);
			
		}
		catch(Exception e)
		{
			ved.addToLog("ERROR", "Exception="+e.toString());
		}
	}
	
//	----------------------------------------------------------------------
//	************************************************************************
//	validator and format routines
//	************************************************************************
//	----------------------------------------------------------------------
	
	/**
	 * Validate Non custom Validators . Custom validators
	 * have to implement the EFormValidatorInterface
	 */
	public boolean validator(VoiceElementData ved)
	{
		// Returns true when the input passes, also writing a normalized value and any date, time
		// or currency parts into element data; any exception, such as an unset MinDigits, gives
		// false, which addXmlBody treats as a no-match.
		try
		{
			VoiceElementConfig config = ved.getVoiceElementConfig();
			String validatorType = config.getSettingValue("Validator", ved);
			ved.addToLog("INFO", "validator(): validatorType="+validatorType);
			
			if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_NONE))
			  return true;
			
			String value = ved.getElementData(ved.getCurrentElement(), "value");
			
			// The raw value is logged only when secure_logging is false.
			String secure_log = config.getSettingValue("secure_logging", ved);
			if(secure_log.equalsIgnoreCase("false"))
				ved.addToLog("INFO", "value="+value);
		
			if(value == null)
				value = "";
			else	
				value = value.trim();
			
			// strip trailing '#' and '*'
			while(value.length() > 1 && ((value.charAt(value.length()-1) == '#') || (value.charAt(value.length()-1) == '*')))
			{
				// Strips trailing terminators, so 1234## becomes 1234, while a lone # or * is kept
				// because the loop stops at one character.
				value = value.substring(0,value.length() - 1);	
			}
			
			secure_log = config.getSettingValue("secure_logging", ved);
			if(secure_log.equalsIgnoreCase("false"))
				ved.addToLog("INFO", "value="+value);
		
			ArrayList<String> dtmfOnlySpecialInputList = (ArrayList<String>) ved.getScratchData(SCRACH_DATA_DTMF_ONLY_SPECIAL_INPUT_LIST);
			
			if(dtmfOnlySpecialInputList != null)
			{
				ved.addToLog("INFO", "sil#="+dtmfOnlySpecialInputList.size());
				
				for(int i=0; i < dtmfOnlySpecialInputList.size(); i++)
				{
					String kp = dtmfOnlySpecialInputList.get(i);
					kp = kp == null ? "" : kp.trim();
					// Backslashes are removed from list entries, so an entry written as \* matches
					// a keyed *.
					kp = kp.replaceAll("\\\\", "");
					
					// A match accepts the input before any format check, so special keys need not
					// satisfy digit counts, date rules or currency rules.
					if(value.equals(kp))
					{
						ved.addToLog("INFO",  "input value matched dtmf key press item:"+kp);
						ved.setElementData("value", value);
						return true;
					}
				}
			}
			
			int mn, mx;
			
			if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DIGITS))
			{
				mn = Integer.parseInt(config.getSettingValue("MinDigits", ved));
				mx = Integer.parseInt(config.getSettingValue("MaxDigits", ved));
				ved.addToLog("INFO", "minDigits="+mn+",maxDigits="+mx);
				
				// On success the trimmed value, without trailing # or *, replaces the element's
				// value.
				if(!DTMFValidator.validateDigits(value, mn, mx))
					return false;
				else
				  ved.setElementData("value", value);
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_NUMBER))
			{
				mn = Integer.parseInt(config.getSettingValue("MinDigits", ved));
				mx = Integer.parseInt(config.getSettingValue("MaxDigits", ved));
				double minValue = Double.parseDouble(config.getSettingValue("MinValue", ved));
				double maxValue = Double.parseDouble(config.getSettingValue("MaxValue", ved));
				ved.addToLog("INFO", "minDigits="+mn+",maxDigits="+mx+", minValue="+minValue+", maxValue="+maxValue);

				
				if(!DTMFValidator.validateNumber(value, mn, mx, minValue, maxValue))
					return false;
				else	
					ved.setElementData("value", value);
				
				// A Number input is also stored as an amount in cents: 12345 becomes 123.45 and is
				// saved as currency "123.45".
				double v = Double.parseDouble(value);
				v = v/100;
				ved.setElementData(ELT_DATA_NAME_CURRENCY,currencyFormatter.format(v));
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DATE1))
			{
				if(!DTMFValidator.validateDate_YYYYMMDD(value))
					return false;
				else
				{	
					// Characters 0-3 are the year, 4-5 the month and 6-7 the day; the substrings
					// rely on the validator having checked the length.
					ved.setElementData(ELT_DATA_NAME_YEAR,value.substring(0, 4));  
					ved.setElementData(ELT_DATA_NAME_MONTH,value.substring(4, 6));
					ved.setElementData(ELT_DATA_NAME_DAY,value.substring(6, 8));
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DATE2))
			{
				if(!DTMFValidator.validateDate_MMDDYYYY(value))
					return false;
				else
				{	
					// Characters 0-1 are the month, 2-3 the day and 4-7 the year.
					ved.setElementData(ELT_DATA_NAME_YEAR,value.substring(4, 8));  
					ved.setElementData(ELT_DATA_NAME_MONTH,value.substring(0, 2));
					ved.setElementData(ELT_DATA_NAME_DAY,value.substring(2, 4));
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DATE3))
			{
				if(!DTMFValidator.validateDate_DDMMYYYY(value))
					return false;
				else
				{	
					// Characters 0-1 are the day, 2-3 the month and 4-7 the year.
					ved.setElementData(ELT_DATA_NAME_YEAR,value.substring(4, 8));  
					ved.setElementData(ELT_DATA_NAME_MONTH,value.substring(2, 4));
					ved.setElementData(ELT_DATA_NAME_DAY,value.substring(0, 2));
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DATE4))
			{
				if(!DTMFValidator.validateDate_MMYY(value))
					return false;
				else
				{	
					// The year stays two digits for this format.
					ved.setElementData(ELT_DATA_NAME_MONTH,value.substring(0, 2));
					ved.setElementData(ELT_DATA_NAME_YEAR,value.substring(2, 4));  
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_DATE5))
			{
				if(!DTMFValidator.validateDate_MMYYYY(value))
					return false;
				else
				{	
					ved.setElementData(ELT_DATA_NAME_MONTH,value.substring(0, 2));
					ved.setElementData(ELT_DATA_NAME_YEAR,value.substring(2, 6));  
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_CURRENCY1))
			{
				double minValue = Double.parseDouble(config.getSettingValue("MinValue", ved));
				double maxValue = Double.parseDouble(config.getSettingValue("MaxValue", ved));
				ved.addToLog("INFO", "minValue="+minValue+", maxValue="+maxValue);
				
				if(!DTMFValidator.validateCurrency1(value,minValue,maxValue))
					return false;
				
				// Example: 12#5 becomes 12.5 and is stored as value "12.50" and cents "1250";
				// Math.round absorbs floating error, as when 0.29 * 100 gives 28.999999999999996.
				value = value.replace('#', '.');
				double v = Double.parseDouble(value);
				
				ved.setElementData("value", currencyFormatter.format(v));
				// the amount expressed in cents
				ved.setElementData(ELT_DATA_NAME_CENTS,Math.round(v*100) +""); 
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_CURRENCY2))
			{
				double minValue = Double.parseDouble(config.getSettingValue("MinValue", ved));
				double maxValue = Double.parseDouble(config.getSettingValue("MaxValue", ved));
				ved.addToLog("INFO", "minValue="+minValue+", maxValue="+maxValue);
				
				if(!DTMFValidator.validateCurrency2(value,minValue,maxValue))
					return false;
				
				// Same as Currency1 with * as the decimal mark, so 7*05 gives value "7.05" and
				// cents "705".
				value = value.replace('*', '.');
				double v = Double.parseDouble(value);
				
				ved.setElementData("value", currencyFormatter.format(v));
				ved.setElementData(ELT_DATA_NAME_CENTS,Math.round(v*100) +""); 
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_TIME1))
			{
				if(!DTMFValidator.validateTime_HHMM(value))
					return false;
				else
				{
					// Hours are characters 0-1 and minutes 2-3 in both time formats.
					ved.setElementData(ELT_DATA_NAME_HOUR,value.substring(0, 2));
					ved.setElementData(ELT_DATA_NAME_MINUTE,value.substring(2, 4));  
					ved.setElementData("value", value);
				}
				
				return true;
			}
			else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_TIME2))
			{
				if(!DTMFValidator.validateTime_HH24MM(value))
					return false;
				else
				{
					ved.setElementData(ELT_DATA_NAME_HOUR,value.substring(0, 2));
					ved.setElementData(ELT_DATA_NAME_MINUTE,value.substring(2, 4));  
					ved.setElementData("value", value);
				}
				
				return true;
			}
		     else if(validatorType.equalsIgnoreCase(VALIDATOR_TYPE_CUSTOM))
			 {
				 // A new component is created on each validation call, and both the creation and
				 // the call are timed in the log; any failure returns false and is charged as a
				 // no-match.
				 String componentName = "";
				 EFormValidatorInterface efvi = null;
				 Date stamp;
				 
				 try
				 {
						componentName = ved.getVoiceElementConfig().getSettingValue("ValidatorComponentName", ved);
						componentName = componentName == null ? "" : componentName.trim();
						
						if(componentName.equals(""))
						{
							ved.addToLog("ERROR",  "component name is empty. Element improperly configured.");
							return false;
						}
				
						stamp = new Date();
						long t = stamp.getTime();
						
						try
						{
							// A component whose class does not implement EFormValidatorInterface
							// fails this cast and is reported like a missing component.
							efvi = (EFormValidatorInterface) Util.createObject(componentName,ved,true);
						} catch(Exception e)
						{
							ved.addToLog("ERROR",  "Error initializing component. Component '" + componentName + "' is not defined in app config or incorrectly configured. e="+e.toString());
							return false;
						} finally
						{
							ved.addToLog("INFO", "Create component: " +componentName+" time="+(new Date().getTime()-t)+" ms");
						}
						
						try
						{
							stamp = new Date();
							t = stamp.getTime();
						 
							// The custom validator alone decides the result; it receives only ved,
							// not the trimmed value, so it reads element data itself and writes
							// any normalized value itself.
							return efvi.validator(ved);
						} catch(Exception e)
						{
							ved.addToLog("ERROR",  "Exception: " +e+ " occured invoking custom validator method defined in component, component name: '"+componentName+"'");
							ved.addToLog("ERROR",  "Exception Details: "+Util.getStackTrace("EFrom",e));
							return false;
						} finally
						{
							ved.addToLog("INFO", "invoke custom validator: " +componentName+" time="+(new Date().getTime()-t)+" ms");
						}
					} catch(Exception e)
					{
						ved.addToLog("ERROR",  "Error initializing component. Component '" + componentName + "' is not defined in app config or incorrectly configured. e="+e.toString());
					    return false;
					}
			}
			else 
			{
			  // A Validator value outside the list, such as one differing only in its dash
			  // character, rejects all input except special keys.
			  ved.addToLog("ERROR",  "Validator type not found");
			  return false;
			}
		} catch(Exception e)
		{
			ved.addToLog("ERROR", "Exception="+e.toString());
			return false;
		}
   }
	
	/**
	 * 
	 * @param exitState should be the one reached after
	 *              all processing has finished.
	 * @throws ElementException
	 */
	public void checkLooper(String exitState,VoiceElementData ved) throws ElementException
	{
        try
        {
        	// A null exit state counts as empty; neither empty nor done is counted, while
        	// max_retry and any other state add one to the session loop counter.
        	exitState = exitState == null ? "" : exitState.trim();
				
			// initialize creates this counter on the first invocation; if it is missing, the parse
			// fails and the resulting ElementException stops the call.
			int lc = Integer.parseInt((String) ved.getSessionData(SESSION_DATA_LOOP_COUNTER));
	    	ved.addToLog("INFO","lc="+lc);
	    	
	    	if((!exitState.equalsIgnoreCase(EXIT_STATE_DONE)) && (!exitState.equalsIgnoreCase(""))) 
	    	{
	    		lc ++;
				ved.setSessionData(SESSION_DATA_LOOP_COUNTER,lc+"");
            	
            	// Example: the 26th counted exit in a call takes lc from 25 to 26 and throws; the
            	// catch below wraps this exception in another ElementException.
            	if(lc > 25)
            	{
            			throw (new ElementException("Infinite loop detected."));
            	}   
	    	}
		}
		catch (Exception e) 
		{
			throw (new ElementException(e));
		}
		
	}
		
	/**
	 * Formats with at least one integer digit and exactly two decimals, so 0.5 gives "0.50" and
	 * 12.345 is rounded to two places.
	 */
	DecimalFormat currencyFormatter = new DecimalFormat("0.00");
}
