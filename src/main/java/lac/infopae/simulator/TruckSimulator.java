package lac.infopae.simulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lac.infopae.simulator.components.TruckMock;

/**
 * Simulator main class. Creates the given number of trucks, connects each one to a gateway
 * and schedules their periodic messages.
 *
 */
public class TruckSimulator {

	private static String ipFilename;
	private static int ipFileLineIndex;
	
	private static int numberOfTrucks;
	private static int numberOfUpdates;
	private static int numberOfThreads;
	private static int handoverInterval;
	private static double handoverProbability;
	private static boolean hasHandover;
	
    private static List<SocketAddress> gatewayIpAddresses=null;
	
	public static void main(String[] args) {
		/*
		 * preparations
		 */
		
		boolean isTestOKToRun = false;
		
		try {
			isTestOKToRun = prepareTruckSimulatorTest(args);
			if(!isTestOKToRun){
				System.err.println("Erro nos parâmetros de linha de comando utilizados no teste!");
				System.exit(-1);
			}
			
		} catch (IOException ioException) {
			ioException.printStackTrace();
			System.err.println("Erro no arquivo de endereços IP utilizado no teste!");
			System.exit(-1);
		}		
		
        Random random = new Random();

        
		/*
		 * main test loop
		 */
		
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(numberOfThreads);
		for (int truckCounter = 0; truckCounter < numberOfTrucks; truckCounter++) {
                    try {
                        TruckMock truck = new TruckMock(ipFileLineIndex >= 0 ? gatewayIpAddresses.get(ipFileLineIndex) : gatewayIpAddresses.get(random.nextInt(gatewayIpAddresses.size())));
                        System.out.print("--- Truck Initialized ---");
                        executor.scheduleAtFixedRate(truck, 0, 60000/numberOfUpdates, TimeUnit.MILLISECONDS);
                    } catch (IOException e) {
                        System.out.print("--- Error Initializing Truck ---");
                    	truckCounter--;
                    }
					
	 		if(truckCounter < (numberOfTrucks - 1)){
			    try {
					Thread.sleep(30000/numberOfTrucks);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
	 		}	
		}
		
		System.out.println("\n--- Truck Simulator Running ---");
		
	}

	/**
	 * reads some parameters from the command line into static fields.
	 * @param args command line arguments
	 * @return false if there are too few arguments, true otherwise
	 * @throws IOException if the gateway address file cannot be read
	 */
	private static boolean prepareTruckSimulatorTest(String[] args) throws IOException {
		/* Command line syntax:
		 * $TruckLoadSimulator <gateways-ips-file> <ip-index> <number-of-trucks> [<number-of-updates-per-minute> = 2] [<number-of-pool-threads> = 30] [<handover-check-time-in-minutes> = 3] [<handover-probability-double-between-0-and-1> = 0] [<initial-handover-active-status> = 1]
		 */		
		if(args.length < 3) {
	    	System.out.println("Call syntax: $TruckLoadSimulator <gateways-ips-file> <ip-index> <number-of-trucks> [<number-of-updates-per-minute> = 2] [<number-of-pool-threads> = 30] [<handover-check-time-in-minutes> = 3] [<handover-probability-double-between-0-and-1> = 0] [<initial-handover-active-status> = 1]");
	    	return false;
	    } else {
	    	// compulsory arguments
		    ipFilename = args[0];  //argument 0
		    ipFileLineIndex = Integer.parseInt(args[1]);  //argument 1
	    	numberOfTrucks = Integer.parseInt(args[2]);  //argument 2	    	
	    	// optional arguments
	    	numberOfUpdates = args.length > 3 ? Integer.parseInt(args[3]) : 2;  //argument 3
	    	numberOfThreads = args.length > 4 ? Integer.parseInt(args[4]) : 30; //argument 4
	    	handoverInterval = args.length > 5 ? Integer.parseInt(args[5]) : 3; //argument 5
	    	handoverProbability = args.length > 6 ? Double.parseDouble(args[6]) : 0.0; //argument 6
	    	hasHandover = args.length > 7 ? (Integer.parseInt(args[7]) == 0 ? false : true) : true; //argument 7
	    	// set the ip list
	    	gatewayIpAddresses = getGatewayIPAddresses(ipFilename);
	    	// gives log messages on the console
	    	if(ipFileLineIndex < 0) {
	    		System.out.println("Will connect randomly to following IPs: ");
	    		for(SocketAddress sockAddr : gatewayIpAddresses) {
	    			System.out.println("\t" + sockAddr.toString());
	    		}
	    	} else {
	    		System.out.println("Will connect to IP: " + gatewayIpAddresses.get(ipFileLineIndex).toString());
	    	}
	    	System.out.println("Will simulate " + numberOfTrucks + " trucks." +
	    						"\nHandover Interval = " + handoverInterval + 
	    						"\nHandover Probability: " + handoverProbability + 
	    						"\nHandover Active: " + hasHandover + "\n");	    	
	    	return true;
	    }
	}
	
	/**
	 * Retrieves the service gateways IPs from the file <filename>. 
	 * One IP per line, optionally followed by whitespace and a port number.
	 * Reading stops at the first empty line.
	 *
	 * @param filename
	 *            File containing the IP addresses and port number (if is
	 *            different from the default port)
	 * @throws IOException if the file cannot be read
	 */			
	private static List<SocketAddress> getGatewayIPAddresses(String filename) throws IOException {
        File gatewayIPAddressesFile = new File(filename);
        FileInputStream fileInputStream = new FileInputStream(gatewayIPAddressesFile);
        BufferedReader fileBuffer = new BufferedReader(new InputStreamReader(fileInputStream));
        String line;
        List<SocketAddress> gatewayIPAddresses = new ArrayList<SocketAddress>();
        String[] lineTokens;
        String ipAddress;
      
        while ((line = fileBuffer.readLine()) != null && line.trim().length() > 0) {
        	int gatewayConnectionPort = TruckMock.DEFAULT_GATEWAY_PORT;
        	lineTokens = line.trim().split("\\s+");
        	ipAddress = lineTokens[0];
        	if(lineTokens.length > 1)
        		gatewayConnectionPort = Integer.parseInt(lineTokens[1]);
            gatewayIPAddresses.add(new InetSocketAddress(ipAddress, 
            									gatewayConnectionPort));	
        }
        
		fileBuffer.close();
		return gatewayIPAddresses;
    }	

}
