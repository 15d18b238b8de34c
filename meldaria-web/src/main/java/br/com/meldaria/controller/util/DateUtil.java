package br.com.meldaria.controller.util;

import com.meldaria.util.StringFormat;
import com.meldaria.util.StringUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * classe com alguns recursos necessarios no lado web
 *
 */

public class DateUtil
{
	public static int DATA = 0;
	public static int DATAHORA = 1;
	public static int HORA = 2;
	
	private static SimpleDateFormat df = new SimpleDateFormat();

	private DateUtil(){}
	
	/**
	 * Ajusta para inicio de um dia.
	 */
	public static String getData(String data){
		// Null or blank input gives "", so nothing is appended to it.
		if (data!=null && data.trim().length()!=0){
			return data+" 00:00";
		}else{
			return "";
		}
	}
	
	
	/** 
	 * Converte uma data para String
	 * @param data
	 * @param data_hora DATAHORA, HORA ou DATA
	 * @return data formatada dd/MM/yyyy HH:mm, HH:mm ou dd/MM/yyyy
	 */
	public static synchronized String dataFormat(Date data,int data_hora) {
	    if (data == null) {
	        return "";
	    }

	    // df is shared by all calls and its pattern is changed here, so this method must stay
	    // synchronized. Any code other than DATAHORA or HORA gives the date only.
	    if (data_hora == DATAHORA)
	    	df.applyPattern("dd/MM/yyyy HH:mm");
	    else if (data_hora == HORA)
	    	df.applyPattern("HH:mm");
	    else
	    	df.applyPattern("dd/MM/yyyy");
	    	
	    return df.format(data);
	}

	/**
	 * Formata String Hora ##:##
	 * @param Hora como BigDecimal 700 
	 * @return Hora como String 07:00
	 */
	public static String formataHora(BigDecimal hora){
		StringFormat strFormat = new StringFormat(); 
		String horaRet = null;
		
		if (hora == null)
			return null;
		try{
			strFormat.setPattern("##:##");
			// The value is left-padded to four digits before the mask: 700 becomes "0700" and then
			// "07:00"; 45 becomes "00:45". On a format error the trace is printed and null is
			// returned.
			horaRet = strFormat.format(StringUtils.padl(hora,4,'0'));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return horaRet;
	}

	/**
	 *	Converte uma string dd/MM/yyyy  
	 */
	public static synchronized java.sql.Timestamp stringToTimestamp(String dataStr) throws Exception{
		return DateUtil.stringToTimestampData(dataStr);
	}
	
	/**
	 *	Converte uma string dd/MM/yyyy HHmm  
	 */
	public static synchronized Timestamp stringToTimestampDataHora(String dataStr) throws ParseException{
		// The time has no colon, as in "1430". Text made by dataFormat with HH:mm does not match
		// this pattern.
		SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HHmm");	
		return new Timestamp(dFormat.parse(dataStr).getTime());
	}

	/**
	 * Converte uma string dd/MM/yyyy
	 */
	public static synchronized Timestamp stringToTimestampData(String dataStr) throws ParseException{
		SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy");	
		return new Timestamp(dFormat.parse(dataStr).getTime());
	}
}
