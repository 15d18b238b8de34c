/*
 * Tests whether an IPv4 address falls inside any entry of a list of "address/prefix" ranges.
 * verificaIP splits each entry and calls checkNet, which parses both addresses with ip2Array,
 * builds a four-octet mask with netMask2Array, and compares the masked octets. All methods are
 * static and share no state.
 */
package br.com.meldaria.rede;

import java.util.ArrayList;
import java.util.Iterator;

public class NetUtil {

	// Valor inteiro com os nbrOfBits bits menos significativos ligados
	public static int getByte(int nbrOfBits) {

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < nbrOfBits; i++)
			buf.append('1');

		// For 3 bits the buffer holds "111", which parses in base 2 to 7; 8 bits give 255.
		return Integer.parseInt(buf.toString(), 2);
	}


	/**
	 * Returns true when both addresses agree on every octet after each is ANDed with the mask;
	 * with prefix 24 only the first three octets decide. Parse errors from ip2Array propagate as
	 * Exception.
	 */
	public static boolean checkNet(String classeIp, int iNetMask, String ipCheck) throws Exception {
		int[] ipOrigem = ip2Array(classeIp);
		int[] ipDestino = ip2Array(ipCheck);
		int[] netMask = netMask2Array(iNetMask);

		StringBuffer resOrigem = new StringBuffer();
		StringBuffer resDestino = new StringBuffer();

		if (ipOrigem.length != 4) {
			throw new Exception("Ip de origem inv\u00c3\u00a1lido.");
		} else if (ipDestino.length != 4) {
			throw new Exception("Ip de destino inv\u00c3\u00a1lido.");
		} else if (netMask.length != 4) {
			throw new Exception("NetMask inv\u00c3\u00a1lida.");
		} else {
			// Compara os octetos de origem e destino apos aplicar a mascara
			for (int i = 0; i < 4; i++) {
				resOrigem.append(ipOrigem[i] & netMask[i]).append('.');
				resDestino.append(ipDestino[i] & netMask[i]).append('.');
			}
			return resOrigem.toString().equals(resDestino.toString());
		}
	}

	
	/**
	 * Splits on literal dots and needs exactly four parts, each parsed as a decimal int; any other
	 * count or a non-numeric part throws Exception with the input in the message.
	 */
	public static int[] ip2Array(String ip) throws Exception{
		String[] octetos = ip.split("\\.");
		int[] ipRet = new int[4];

		if (octetos.length != 4){
			throw new Exception("IP inv\u00c3\u00a1lido: " + ip);
		}
		
		for (int i = 0; i < octetos.length; i++) {
			try{
				ipRet[i] = Integer.parseInt(octetos[i]);		
			}catch (NumberFormatException e){
				e.printStackTrace();
				throw new Exception("IP inv\u00c3\u00a1lido: " + ip);
			}
		}

		return ipRet;
	}
	
	/**
	 * Turns a prefix length into four mask octets, filling eight bits per octet from the left;
	 * octets past the prefix stay 0, so prefix 0 gives all zeros.
	 */
	public static int[] netMask2Array(int netMask) {
		int[] ipBits = new int[4];
		String bits = null;
		int tamBits = 0;
		int[] netMaskArray = new int[4];

		for (int i = 0; i < 4 && netMask > 0; i++) {
			// For prefix 20 the first two passes use 8 bits, the third uses getByte(4) = 15, and
			// the loop then stops because netMask has dropped to -4.
			ipBits[i] = NetUtil.getByte(Math.min(8, netMask));
			netMask -= 8;

			bits = Integer.toBinaryString(ipBits[i]);
			tamBits = bits.length();
			// Shifting moves the ones to the high end of the octet: 15 is "1111", four bits long,
			// so 15 << 4 = 240 and prefix 20 gives 255.255.240.0.
			netMaskArray[i] = ipBits[i] << (8-tamBits);

		}
		
		return netMaskArray;
	}
	
	/**
	 * Each element must be a String "ip/prefix"; the first matching range returns true, and an
	 * empty list returns false. An entry without "/" or with a non-numeric prefix throws.
	 */
	public static boolean verificaIP(ArrayList classeList, String host) throws Exception {
		String classe = null;
		String[] ipEnetMask = null;
		String ip = null;
		int netmask = 0;

		boolean ret = false;

		for (Iterator iter = classeList.iterator(); iter.hasNext();) {
			classe = (String)iter.next();

			ipEnetMask = classe.split("/");
			ip = ipEnetMask[0];
			netmask = Integer.parseInt(ipEnetMask[1]);

			if (NetUtil.checkNet(ip, netmask, host)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

}
